/*
 * Wraps EditText with an InputFilter that checks the text an edit would produce against a compiled
 * Pattern. It adds a required flag for validate and a shared shake animation that IntegerEditText
 * also uses.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * An edit box whose text must match a regular expression: an edit that would make the text stop
 * matching is refused, and validate() also checks that a required box is not empty.
 */
public class RegexpEditText extends EditText {
    private Pattern m_pattern;
    private boolean m_required = false;

    public RegexpEditText(Context context) {
        super(context);
    }

    public RegexpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The whole text must match regexp; typed or pasted input that breaks it is dropped. */
    public void setRegexp(String regexp) {
        m_pattern = Pattern.compile(regexp);
        // The new filter is appended so filters already set, such as a length limit, keep working;
        // each call adds another, but all read m_pattern, so the latest pattern rules.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (start == end) return null; // deletions always pass
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // Every step of typing must match, so the pattern must accept partial entries:
                // with "[0-9]{3}" the first digit is refused, with "[0-9]{0,3}" it is accepted.
                return m_pattern.matcher(result).matches() ? null : "";
            }
        };
        setFilters(filters);
    }

    public void setRequired(boolean required) {
        m_required = required;
    }

    public void setPasswordEdit() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** False when required and empty, or when the text does not match the expression. */
    public boolean validate() {
        String text = getText() == null ? "" : getText().toString();
        if (text.length() == 0) {
            // An empty box passes when not required, even if the pattern would reject empty text;
            // deletions bypass the filter, so this recheck is what catches text left non-matching.
            return !m_required;
        }
        return m_pattern == null || m_pattern.matcher(text).matches();
    }

    /** Shakes the box sideways to point at a bad entry. */
    public void setShakeAnimation() {
        startAnimation(shakeAnimation());
    }

    static TranslateAnimation shakeAnimation() {
        // Moves 10 pixels along x; CycleInterpolator(5) swings it back and forth five times over
        // the 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        return shake;
    }
}
