// Part of the native audio engine's Java side (not available here): one block of PCM bytes.
package com.android.audio;

public class AudioBuffer {
    public byte[] mAudioBuf;
    public int mDataLen;

    public AudioBuffer(byte[] audioBuf, int dataLen) {
        mAudioBuf = audioBuf;
        mDataLen = dataLen;
    }
}
