// Part of the native GL renderer's Java side (not available here): the surface the video renderer
// (OpenglesRender) draws on. There is no GL surface here, so a render request draws at once, on
// the caller's thread, with no GL context.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OpenglesView extends GLSurfaceView {
    private Renderer mRenderer;

    public OpenglesView(Context context) {
        super(context);
    }

    public OpenglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        mRenderer = renderer;
    }

    @Override
    public synchronized void requestRender() {
        if (mRenderer != null) {
            mRenderer.onDrawFrame(null);
        }
    }
}
