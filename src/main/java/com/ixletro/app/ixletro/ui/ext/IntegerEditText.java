/*
 * An EditText whose InputFilter lets only digits in and whose validate parses the text against
 * bounds set by setRange, which default to the whole int range.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box for a whole number: only digits can be entered, and validate() checks the value
 * against the range given by setRange.
 */
public class IntegerEditText extends EditText {
    private int m_min = Integer.MIN_VALUE;
    private int m_max = Integer.MAX_VALUE;

    public IntegerEditText(Context context) {
        super(context);
        init();
    }

    public IntegerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntegerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted characters are checked, so deletions always pass; a minus sign
                // is refused, so only values from 0 up can be typed.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') return "";
                }
                return null;
            }
        }});
    }

    public void setRange(int min, int max) {
        m_min = min;
        m_max = max;
    }

    /** True when the text is a number from min to max inclusive. */
    public boolean validate() {
        String text = getText() == null ? "" : getText().toString().trim();
        if (text.length() == 0) return false;
        try {
            // Parsing as long lets text past the int range, e.g. "3000000000", fail the bounds
            // test instead of throwing; text past the long range throws and returns false.
            long v = Long.parseLong(text);
            return v >= m_min && v <= m_max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setShakeAnimation() {
        // Reuses RegexpEditText's sideways shake.
        startAnimation(RegexpEditText.shakeAnimation());
    }
}
