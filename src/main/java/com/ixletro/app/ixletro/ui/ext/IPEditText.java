/*
 * Builds four EditText boxes with dot labels between them in a horizontal LinearLayout and treats
 * them as one IPv4 field. One shared, stateless InputFilter keeps each box to a number from 0 to
 * 255 of at most three digits. A TextWatcher per box moves the focus on, and getIpText and
 * setIpText join and split the dotted text.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An IPv4 address entry: four boxes of up to three digits, each at most 255, separated by dots.
 * A box that gets its third digit passes the focus on to the next one.
 */
public class IPEditText extends LinearLayout {
    private final EditText[] m_parts = new EditText[4];

    public IPEditText(Context context) {
        super(context);
        init(context);
    }

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        InputFilter octet = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter judges the text the box would hold after the edit, not just the
                // inserted characters; returning null accepts the edit, returning "" drops it.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.length() == 0) return null;
                if (result.length() > 3) return "";
                for (int i = 0; i < result.length(); i++) {
                    char c = result.charAt(i);
                    if (c < '0' || c > '9') return "";
                }
                // E.g. "25" plus "6" gives 256 and is refused, while "25" plus "5" gives 255 and
                // stays; with at most three digits the parse cannot overflow.
                return Integer.parseInt(result) > 255 ? "" : null;
            }
        };
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            final EditText et = new EditText(context);
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setGravity(Gravity.CENTER);
            et.setSingleLine(true);
            et.setFilters(new InputFilter[]{octet});
            final int next = i + 1;
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // hasFocus keeps text set into an unfocused box from moving the focus; next <
                    // 4 stops at the last box, which has no successor.
                    if (s.length() == 3 && et.hasFocus() && next < 4) {
                        m_parts[next].requestFocus();
                    }
                }
            });
            m_parts[i] = et;
            // Width 0 with weight 1 gives the four boxes equal shares of the row.
            addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The address as "a.b.c.d"; "" when all four boxes are empty. */
    public String getIpText() {
        StringBuilder sb = new StringBuilder();
        boolean empty = true;
        for (int i = 0; i < 4; i++) {
            String part = m_parts[i].getText().toString();
            if (part.length() > 0) empty = false;
            if (i > 0) sb.append('.');
            sb.append(part);
        }
        // Boxes are joined even when some are empty, so "10", "", "", "1" gives "10...1".
        return empty ? "" : sb.toString();
    }

    /** Fills the boxes from "a.b.c.d"; missing or invalid parts stay empty. */
    public void setIpText(String ip) {
        // split drops trailing empty pieces, parts past the fourth are ignored, and setText passes
        // each part through the octet filter.
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        for (int i = 0; i < 4; i++) {
            m_parts[i].setText(i < parts.length ? parts[i] : "");
        }
    }

    public void setEnable(boolean enable) {
        // setEnabled on the layout does not reach its children, so each box is set too.
        setEnabled(enable);
        for (EditText et : m_parts) {
            et.setEnabled(enable);
        }
    }
}
