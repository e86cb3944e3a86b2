/*
 * Builds the Wi-Fi provisioning data for a new device from the router SSID and password saved in
 * WifiEtcUI_STEP1 statics, plus the login username, language and time zone.
 * createQRCodeAndAudioData first stores a QR code string in Global.srcQRCode, then asks the native
 * library for a sound wave. The sound wave is written into a fixed 6 MiB buffer. If asked, the
 * filled part of that buffer is written to soundwave.pcm in the sound directory and converted to
 * soundwave.wav.
 */
package com.ixletro.app.ixletro.ui;

import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.alnozo.utils.PcmToWavUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WifiEtc_Tool {
    private static final String TAG = WifiEtc_Tool.class.getName();

    /**
     * 6 × 1024 × 1024 = 6,291,456 bytes. Because the buffer is allocated when an instance is
     * created, changing this field afterwards does not resize existing buffers.
     */
    public static int AudioDataSize = 6 * 1024 * 1024;//6M
    private final byte[] audioData = new byte[AudioDataSize];
    /**
     * Number of bytes filled by the last IoTCreateSoundWave call; zero or a negative value means
     * it failed.
     */
    int audioDataLength = 0;

    private BufferedOutputStream mRecordBufferedOutputStream;

    public void createQRCodeAndAudioData(int lightWave) {
        createQRCode();
        initialAudioData(lightWave, true);
    }

    private void createQRCode() {
        // Cleared first so a stale code is not left in Global while the new one is built.
        Global.srcQRCode = "";//清除之前的数据
        String devId = Global.getLoginUsername();
        // The log lines mask the password and QR content and record only that the step was
        // reached.
        Log.e("CreateQRCode", "mRouterPassword:***End");
        String qrCode = LibImpl.getInstance().getFuncLib().IoTCreateQRCode(
                WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, devId, Global.getLanguage(), Global.getTimeZone());
        Log.e("CreateQRCode", "srcQRCode:***End");
        Global.srcQRCode = qrCode;
    }

    public void initialAudioData(int lightWave, boolean isGeneratePcmFile) {
        String devId = Global.getLoginUsername();
        audioDataLength = LibImpl.getInstance().getFuncLib().IoTCreateSoundWave(
                WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, devId, Global.getLanguage(), Global.getTimeZone(), lightWave, audioData);
        Log.i("CreateSoundWave", "IoTCreateSoundWave audioDataLength:" + audioDataLength);
        // On failure it returns early, so no PCM or WAV file is written.
        if (audioDataLength <= 0) {
            Log.e("CreateSoundWave", "IoTCreateSoundWave failure ret:" + audioDataLength);
            return;
        }
        if (isGeneratePcmFile) {
            writeSoundWaveToFile();
        }
    }

    private void writeSoundWaveToFile() {
        openRecordFile();
        try {
            // Only the filled prefix of the buffer is written, not the whole 6 MiB.
            mRecordBufferedOutputStream.write(audioData, 0, audioDataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeRecordFile();
        // The conversion runs after closeRecordFile, so the PCM file is fully flushed before it is
        // read.
        PcmToWavUtil.convertPcmToWav(Global.getSoundDir() + "/soundwave.pcm",
                Global.getSoundDir() + "/soundwave.wav", 44100, 1, 16);
    }

    /**
     * 开启录音文件
     */
    private void openRecordFile() {
        String filePath = Global.getSoundDir() + "/soundwave.pcm";
        File mRecordFile = new File(filePath);
        Log.i(TAG, "try to write audio file to " + mRecordFile.getAbsolutePath());
        try {
            // An existing file is deleted and recreated, so leftover bytes from a longer earlier
            // wave cannot remain.
            if (mRecordFile.exists()) {
                boolean ok = mRecordFile.delete();
                Log.i(TAG, "mRecordFile delete ret:" + ok);
            }
            boolean createFile = mRecordFile.createNewFile();
            Log.i(TAG, "mRecordFile createNewFile ret:" + createFile);
            FileOutputStream os = new FileOutputStream(mRecordFile);
            mRecordBufferedOutputStream = new BufferedOutputStream(os);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "打开文件失败!" + e.toString());
        }
    }

    /**
     * 关闭录音文件
     */
    private void closeRecordFile() {
        if (mRecordBufferedOutputStream != null) {
            try {
                mRecordBufferedOutputStream.flush();
                mRecordBufferedOutputStream.close();
                // The field is nulled after closing, so openRecordFile always starts a new stream.
                mRecordBufferedOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "关闭文件失败!");
            }
        }
        Log.i(TAG, "关闭文件成功");
    }
}
