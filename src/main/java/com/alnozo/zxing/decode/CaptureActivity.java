/*
 * Ties the camera's lifetime to the activity. onResume starts a decode thread, and the camera
 * opens once the preview surface exists and the camera permission is granted, whichever of these
 * comes last; onPause closes both. Frames are taken one at a time through a one-shot callback, and
 * each is decoded off the main thread. On a miss, the next frame is requested from the main
 * thread. mDecoded stops further frames and lets at most one result per resume reach the subclass.
 */
package com.alnozo.zxing.decode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.AddDeviceBySNActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * QR scanner base: shows the camera preview (android.hardware.Camera on a SurfaceView), decodes
 * preview frames with zxing on a worker thread and hands the first hit to handleResult on the
 * main thread. The "Caller" extra "From4G" adds a link to type the 4G serial number instead.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";
    public static final String CALLER_FROM_4G = "From4G";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Holds the "Caller" extra of the starting intent, or null when it is absent; it is protected
     * so subclasses can read it.
     */
    protected String mCaller;

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume and the permission result
     * open the camera directly only while it is true.
     */
    private boolean mHasSurface = false;
    /**
     * Cleared on each resume and set on the main thread when the first result is delivered. After
     * that, frames are neither decoded nor requested.
     */
    private boolean mDecoded = false;

    /**
     * Created in onResume and quit in onPause. mDecodeHandler is null while paused, which the
     * preview callback checks.
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader mReader = new MultiFormatReader();

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // A frame arriving after onPause or after a result is dropped, so nothing is posted to
            // a quit thread and the result is delivered only once.
            if (data == null || mDecoded || mDecodeHandler == null) {
                return;
            }
            // The preview size is read on the callback's thread and passed along with the frame,
            // so decode never touches the camera object from the worker thread.
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int width = size == null ? 0 : size.width;
            final int height = size == null ? 0 : size.height;
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, width, height);
                }
            });
        }
    };

    /** Called on the main thread with the decoded code and a grey thumbnail of the frame. */
    public abstract void handleResult(Result rawResult, Bitmap barcode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_capture);

        mCaller = getIntent().getStringExtra("Caller");

        // The reader looks only for QR codes and reads their text as UTF-8. The hints are set once
        // and reused by every decode.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        findViewById(R.id.add_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The 4G scan may also be done by hand: serial number and verify code.
        View bySN = findViewById(R.id.add_capture_by_sn);
        // Only the 4G flow sets up the serial-number link; otherwise the view keeps its layout
        // visibility.
        if (CALLER_FROM_4G.equals(mCaller)) {
            bySN.setVisibility(View.VISIBLE);
            bySN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the by-SN screen and ends this one as cancelled, so the caller gets
                    // no scan result.
                    startActivity(new Intent(CaptureActivity.this, AddDeviceBySNActivity.class));
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }

        mSurfaceHolder = ((SurfaceView) findViewById(R.id.add_capture_preview)).getHolder();

        // Permission is requested here, but the camera is opened later. initCamera checks the
        // permission again, and onRequestPermissionsResult opens the camera if the surface already
        // exists when the grant arrives.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecoded = false;
        // A fresh thread is needed on every resume, because onPause quits the previous one.
        mDecodeThread = new HandlerThread("CaptureDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // If the surface survived the pause, surfaceCreated will not run again, so the camera is
        // opened directly here. Otherwise surfaceCreated opens it once the surface appears.
        if (mHasSurface) {
            initCamera(mSurfaceHolder);
        } else {
            mSurfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the decode thread stops, so no new frame callback can post
        // to it.
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        // While a surface exists, the callback stays registered so that surfaceDestroyed can still
        // clear mHasSurface. It is removed only when no surface exists.
        if (!mHasSurface) {
            mSurfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only if the grant arrives while the surface is up; if the surface comes
        // later, surfaceCreated opens it.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHasSurface) {
            initCamera(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if this callback fires again.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // Resume, surface creation and the permission result all call this method, so an already
        // open camera is kept as it is.
        if (mCamera != null) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. That null is turned into the failure path below.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only where the camera lists it; other cameras keep their
            // default mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates the on-screen preview by 90 degrees for portrait use. The frame bytes given
            // to the preview callback are not rotated by this.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Requests just the next frame. decode re-arms this after each miss, so at most one
            // frame is in flight.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        } catch (Exception e) {
            // Any failure releases whatever was opened and tells the user that no camera is
            // available.
            Log.e(TAG, "initCamera failed: " + e);
            closeCamera();
            Toast.makeText(this, R.string.add_capture_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches it after release.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Runs on the decode thread; asks for the next frame when nothing is found. */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        // The frame must hold at least the luminance plane, which is width * height bytes. An
        // unknown size (0) or a short buffer skips decoding and counts as a miss.
        if (width > 0 && height > 0 && data.length >= width * height) {
            // Uses the whole frame, with no crop and no horizontal flip, reading only the first
            // width * height bytes as grey levels.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // The reader is reset after every attempt, hit or miss, so the next frame starts
                // from a clean reader.
                mReader.reset();
            }
        }

        // A miss re-arms the one-shot callback on the main thread, where the camera is handled.
        // The check skips this once the camera is closed or a result has been taken.
        if (rawResult == null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null && !mDecoded) {
                        mCamera.setOneShotPreviewCallback(mPreviewCallback);
                    }
                }
            });
            return;
        }

        final Result result = rawResult;
        // source is never null here, because rawResult is only set after source is built. The
        // thumbnail is a reduced grey image of the frame.
        final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Another frame may have decoded before this post ran; only the first one reaches
                // handleResult.
                if (mDecoded) {
                    return;
                }
                mDecoded = true;
                Log.i(TAG, "decoded: " + result.getText());
                handleResult(result, barcode);
            }
        });
    }
}
