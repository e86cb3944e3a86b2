/*
 * Adds no behaviour to RelativeLayout; the three constructors pass straight through, so it can be
 * built in code or inflated from XML with or without a default style attribute.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The clickable row and button frame of the app's layouts; the screens find its children by id.
 */
public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
