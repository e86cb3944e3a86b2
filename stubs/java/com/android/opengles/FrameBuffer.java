// Part of the native GL renderer's Java side (not available here): one decoded video frame, planar
// YUV420 (I420) in fData.
package com.android.opengles;

public class FrameBuffer {
    public int width;
    public int height;
    public byte[] fData;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.fData = new byte[width * height * 3 / 2];
    }
}
