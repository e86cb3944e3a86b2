// Stand-in for the native WebRTC audio-processing engine (echo cancellation and noise
// reduction), which is not available here. Audio passes through unprocessed: playback samples go
// to onPlayer, recorded samples to onRecord as little-endian 16-bit bytes.
package com.android.audio;

public class WebRtcAgent {

    public interface WebRtcCallback {
        int onPlayer(int branchNO, short[] data);

        int onRecord(int branchNO, byte[] data);
    }

    private static WebRtcAgent sInstance;

    private final int mSampleRate;
    private WebRtcCallback mCallback;
    private int mBranchNO;

    private WebRtcAgent(int sampleRate) {
        mSampleRate = sampleRate;
    }

    /** One engine per process; a new sample rate replaces it. */
    public static synchronized WebRtcAgent getInstance(int sampleRate) {
        if (sInstance == null || sInstance.mSampleRate != sampleRate) {
            sInstance = new WebRtcAgent(sampleRate);
        }
        return sInstance;
    }

    public void setCallback(WebRtcCallback callback) {
        mCallback = callback;
    }

    public void EnableAecm(boolean enable) {
    }

    public void EnableNoiseReduction(boolean enable) {
    }

    public void BeginProcess(int branchNO) {
        mBranchNO = branchNO;
    }

    /** play: samples to be played, record: samples from the microphone; either may be null. */
    public void AppendData(short[] play, short[] record) {
        WebRtcCallback cb = mCallback;
        if (cb == null) {
            return;
        }
        if (play != null) {
            cb.onPlayer(mBranchNO, play);
        }
        if (record != null) {
            byte[] out = new byte[record.length * 2];
            for (int i = 0; i < record.length; i++) {
                out[2 * i] = (byte) record[i];
                out[2 * i + 1] = (byte) (record[i] >> 8);
            }
            cb.onRecord(mBranchNO, out);
        }
    }
}
