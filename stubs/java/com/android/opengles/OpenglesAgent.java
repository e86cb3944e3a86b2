// Stand-in for the native OpenGL ES video renderer, which is not available here. It draws nothing;
// it keeps the surface size, the viewport and the last frame size it was given.
package com.android.opengles;

public class OpenglesAgent {
    private final int mBranchNO;
    private boolean mReleased;
    public int mSurfaceWidth;
    public int mSurfaceHeight;
    public int[] mViewPort = new int[4];
    public int mFrameWidth;
    public int mFrameHeight;

    public OpenglesAgent(int branchNO) {
        mBranchNO = branchNO;
    }

    public void setupGraphics(int width, int height, int branchNO) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public void setViewPort(int x, int y, int width, int height, int branchNO) {
        mViewPort = new int[] {x, y, width, height};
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
