// Stand-in for the native OpenGL ES video renderer, which is not available here. It draws nothing;
// it keeps the size of the last frame it was given.
package com.android.opengles;

public class OpenglesAgent {
    private boolean mReleased;
    public int mFrameWidth;
    public int mFrameHeight;

    public OpenglesAgent(int branchNO) {
    }

    public void setupGraphics(int width, int height, int branchNO) {
    }

    public void setViewPort(int x, int y, int width, int height, int branchNO) {
    }

    public void renderFrame(byte[] data, int width, int height, int branchNO) {
        if (!mReleased) {
            mFrameWidth = width;
            mFrameHeight = height;
        }
    }

    public void realseGL(int branchNO) {
        mReleased = true;
    }
}
