// Part of the native GL renderer's Java side (not available here): the surface the video renderer
// (OpenglesRender) draws on.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OpenglesView extends GLSurfaceView {

    public OpenglesView(Context context) {
        super(context);
    }

    public OpenglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
