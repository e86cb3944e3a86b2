/*
 * Fills m_file_path in one of two ways: by recording from the microphone into a fixed cache file,
 * or by copying a picked content item into the cache. It then checks size and alias and hands the
 * path to the upload API. m_recorder holds the recording state: non-null means a recording is
 * running. releaseRecorder both frees the recorder and restores the button label. Upload outcomes
 * go through runOnUiThread before they touch the dialog. A successful scene upload also passes the
 * encoded alias to SettingUI_Alarm_Music_Choose through its static field.
 */
package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads a custom alarm sound to the device: the user records one or picks a sound file, then
 * uploads it (XmlImpl.StartUploadFile, type UPLOAD_FILE_TYPE_AUDIO). Extras: EXTRA_DEVICE_ID,
 * ALARM_MUSIC_MODE (1 = a named sound for the scene list, whose names are stored hex-encoded),
 * EXTRA_AUDIO_ALARM_FILE_SIZE (largest file the device takes, in KB; empty = no limit).
 * Returns RESULT_OK after a successful upload.
 */
public class SettingUI_Alarm_Music extends TpsBaseActivity {
    private static final String TAG = "SettingUI_Alarm_Music";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_RECORD_PERMISSION = 2;

    String m_device_id;
    PlayerDevice m_dev;
    int m_mode;
    /**
     * The size check in upload runs only when this is positive.
     */
    int m_max_size_kb;
    /**
     * Path of the file to upload. It stays null until a recording stops cleanly or a pick is
     * copied, and a new recording clears it.
     */
    String m_file_path;
    TextView m_tv_file;
    EditText m_et_alias;
    Button m_btn_record;
    MediaRecorder m_recorder;
    /**
     * Built in initWidget and used as the upload wait dialog with a 60 s timeout.
     */
    ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_music_upload);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        // With no matching device there is nothing to upload to, so the screen closes before any
        // widget is built.
        if (m_dev == null) {
            toast("m_dev is null!");
            finish();
            return;
        }
        m_mode = getIntent().getIntExtra(UI_CONSTANT.ALARM_MUSIC_MODE, UI_CONSTANT.ALARM_MUSIC_MODE_NORMAL);
        m_max_size_kb = Global.StringToInt(getIntent().getStringExtra(Constant.EXTRA_AUDIO_ALARM_FILE_SIZE));
        initWidget();
    }

    private void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.alarm_music_title);
        m_tv_file = findViewById(R.id.alarm_music_file);
        m_et_alias = findViewById(R.id.alarm_music_alias);
        m_et_alias.setVisibility(m_mode == UI_CONSTANT.ALARM_MUSIC_MODE_SCENE ? View.VISIBLE : View.GONE);

        m_btn_record = findViewById(R.id.alarm_music_record);
        m_btn_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // One button toggles both actions; a non-null m_recorder marks a running
                // recording.
                if (m_recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        findViewById(R.id.alarm_music_pick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        findViewById(R.id.alarm_music_upload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                upload();
            }
        });

        mTipDlg = new ProgressDialog(this, R.string.alarm_music_uploading);
        mTipDlg.setCancelable(false);
    }

    private void startRecord() {
        // On API 23 and later, without the microphone permission, this requests it and returns.
        // onRequestPermissionsResult calls back in here once the permission is granted.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
            return;
        }
        // Every recording overwrites this one cache file, and stopRecord reads the same path.
        File out = new File(getCacheDir(), "alarm_record.amr");
        try {
            m_recorder = new MediaRecorder();
            m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            m_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            m_recorder.setOutputFile(out.getAbsolutePath());
            m_recorder.prepare();
            m_recorder.start();
            // Drops any earlier pick, so nothing can be uploaded until this recording stops
            // successfully.
            m_file_path = null;
            m_btn_record.setText(R.string.alarm_music_record_stop);
        } catch (Exception e) {
            Log.e(TAG, "startRecord", e);
            // Frees a half-built recorder and resets the button label, so the next tap starts
            // over.
            releaseRecorder();
            toast(R.string.alarm_music_record_failed);
        }
    }

    private void stopRecord() {
        try {
            // stop can throw RuntimeException, for instance when no valid audio was captured; then
            // no file is set and m_file_path stays null.
            m_recorder.stop();
            setFile(new File(getCacheDir(), "alarm_record.amr").getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "stopRecord", e);
            toast(R.string.alarm_music_record_failed);
        }
        // Released on both paths, so the toggle returns to its idle state.
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (m_recorder != null) {
            m_recorder.release();
            m_recorder = null;
        }
        m_btn_record.setText(R.string.alarm_music_record);
    }

    private void setFile(String path) {
        m_file_path = path;
        m_tv_file.setText(new File(path).getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result retries; a denial leaves the screen unchanged and shows no
        // message.
        if (requestCode == REQUEST_RECORD_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked sound is copied, so the upload reads a plain file.
        Uri uri = data.getData();
        // The last path segment names the copy. Only the part after the last '/' is kept, so
        // "audio/123" becomes "123".
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "alarm_sound";
        name = name.substring(name.lastIndexOf('/') + 1);
        // A pick with the same name as an earlier copy overwrites it in the cache.
        File out = new File(getCacheDir(), name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            os = new FileOutputStream(out);
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; a return of 0 would also end the loop.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            setFile(out.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri, e);
            toast(R.string.alarm_music_no_file);
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void upload() {
        // A path whose file no longer exists counts as no file.
        if (m_file_path == null || !new File(m_file_path).isFile()) {
            toast(R.string.alarm_music_no_file);
            return;
        }
        // The limit is multiplied as a long: a 512 KB limit allows up to 524288 bytes.
        if (m_max_size_kb > 0 && new File(m_file_path).length() > m_max_size_kb * 1024L) {
            toast(R.string.alarm_music_too_large);
            return;
        }
        String name = "";
        if (m_mode == UI_CONSTANT.ALARM_MUSIC_MODE_SCENE) {
            String alias = m_et_alias.getText().toString().trim();
            if (alias.isEmpty()) {
                toast(R.string.alarm_music_no_alias);
                return;
            }
            // Scene mode sends the alias hex-encoded as the upload name; normal mode sends an
            // empty name.
            name = EncodeDecodeUtil.encodeHexString(alias);
        }
        final String uploadName = name;
        mTipDlg.setTitle(T(R.string.alarm_music_uploading));
        mTipDlg.setTimeoutToast(T(R.string.alarm_music_upload_failed));
        // Shown before the upload starts, so an immediate failure can dismiss it. If nothing
        // closes it within 60 s, it closes itself and shows the failure toast.
        mTipDlg.show(60 * 1000);
        int ret = XmlImpl.StartUploadFile(m_dev, UI_CONSTANT.UPLOAD_FILE_TYPE_AUDIO, m_file_path, uploadName,
                new XmlImpl.OnUploadFileListener() {
                    @Override
                    public void onUploadSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mTipDlg.dismiss();
                                // Only scene uploads have a name to hand over.
                                if (!uploadName.isEmpty()) {
                                    // The scene list selects the sound just uploaded.
                                    SettingUI_Alarm_Music_Choose.m_upload_audio_file_alias = uploadName;
                                }
                                toast(R.string.alarm_music_upload_ok);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onUploading(int progress) {
                        Log.i(TAG, "onUploading progress:" + progress);
                    }

                    @Override
                    public void onUploadFailed() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mTipDlg.dismiss();
                                toast(R.string.alarm_music_upload_failed);
                            }
                        });
                    }
                });
        Log.i(TAG, "StartUploadFile ret:" + ret);
        // A non-zero return means the upload did not start, so the dialog is closed here and the
        // code is shown with the failure text.
        if (ret != 0) {
            mTipDlg.dismiss();
            toastWithRet(R.string.alarm_music_upload_failed, ret);
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is released without setting a file.
        if (m_recorder != null) {
            releaseRecorder();
        }
        if (mTipDlg != null) {
            mTipDlg.dismiss();
        }
        super.onDestroy();
    }
}
