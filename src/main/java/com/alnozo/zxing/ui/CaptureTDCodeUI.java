package com.alnozo.zxing.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.google.zxing.Result;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.alnozo.zxing.decode.CaptureActivity;

public class CaptureTDCodeUI extends CaptureActivity implements SurfaceHolder.Callback
{
    @Override
    public void handleResult(Result rawResult, Bitmap barcode)
    {
        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("td_code_result", rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
