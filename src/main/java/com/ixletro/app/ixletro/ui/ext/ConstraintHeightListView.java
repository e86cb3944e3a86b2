/*
 * A ListView whose height is capped at a maximum read from layout XML; the cap is 100 px when no
 * attribute is set.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ixletro.app.ixletro.R;

public class ConstraintHeightListView extends ListView {
    private float mMaxHeight = 100;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Index 0 is the first attribute of the ConstraintHeightListView styleable. A
                // missing value reads as -1, which turns the cap off.
                case 0:
                    mMaxHeight = typedArray.getDimension(attr,-1);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Measures unchanged when the cap is off or larger than the offered size; otherwise it
        // limits height to AT_MOST the cap. With a cap of 300 and 800 offered, the list gets at
        // most 300; with 200 offered, normal measuring applies.
        if (mMaxHeight > defaultHeight || mMaxHeight <= -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(), View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
