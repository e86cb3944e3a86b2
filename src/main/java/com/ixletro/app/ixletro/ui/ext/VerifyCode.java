/*
 * A four-slot entry for a verification code. A hidden EditText receives typing; each entry is
 * moved into the codes list and the field is emptied, and four TextViews plus four underline views
 * mirror the list. Every add or delete runs showCode, which redraws the slots, moves the green
 * highlight and notifies the OnInputListener. showSoftInput focuses the field and raises the
 * keyboard.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyCode extends RelativeLayout {
    private final Context context;
    private InputMethodManager imm;

    private TextView tv_code1, tv_code2, tv_code3, tv_code4;
    private EditText et_code;
    private View v1, v2, v3, v4;
    /**
     * Holds the entered pieces in order. The add check keeps it to at most four entries, and it is
     * the only source for the slots and for getVerifyCode.
     */
    private final List<String> codes = new ArrayList<String>();

    public VerifyCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflates the layout into this view, then finds the views before attaching listeners,
        // because initEvent needs et_code.
        View contentView = LayoutInflater.from(context).inflate(R.layout.verify_code, this);
        initView(contentView);
        initEvent();
    }

    private void initView(View contentView) {
        tv_code1 = (TextView) contentView.findViewById(R.id.tv_code1);
        tv_code2 = (TextView) contentView.findViewById(R.id.tv_code2);
        tv_code3 = (TextView) contentView.findViewById(R.id.tv_code3);
        tv_code4 = (TextView) contentView.findViewById(R.id.tv_code4);

        et_code = (EditText) contentView.findViewById(R.id.et_code);

        v1 = contentView.findViewById(R.id.v1);
        v2 = contentView.findViewById(R.id.v2);
        v3 = contentView.findViewById(R.id.v3);
        v4 = contentView.findViewById(R.id.v4);
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Clearing the field fires afterTextChanged again with empty text, which the
                    // length check skips. Whatever the field held, such as a pasted string,
                    // becomes one entry; once four entries are held, further input is dropped.
                    et_code.setText("");
                    if (codes.size() < 4) {
                        codes.add(s.toString());
                        showCode();
                    }
                }
            }
        });

        et_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on key down removes the last entry and consumes the event. With
                // nothing entered it returns false, so default handling runs.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void showCode() {
        String code1 = "", code2 = "", code3 = "", code4 = "";
        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }
        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }
        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }
        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }

        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);

        setColor();
        // onInput fires after every add and remove. onSuccess fires once all four are entered.
        callBack();
    }

    private void setColor() {
        int gray = getResources().getColor(R.color.gray);
        int green = getResources().getColor(R.color.green);

        v1.setBackgroundColor(gray);
        v2.setBackgroundColor(gray);
        v3.setBackgroundColor(gray);
        v4.setBackgroundColor(gray);

        // The green bar marks the next slot to fill: with two entries v3 is green, and with three
        // or four entries v4 stays green.
        if (codes.size() == 0) {
            v1.setBackgroundColor(green);
        }
        if (codes.size() == 1) {
            v2.setBackgroundColor(green);
        }
        if (codes.size() == 2) {
            v3.setBackgroundColor(green);
        }
        if (codes.size() >= 3) {
            v4.setBackgroundColor(green);
        }
    }

    private OnInputListener onInputListener;

    private void callBack() {
        if(onInputListener==null){
            return;
        }
        onInputListener.onInput();
        // onSuccess fires each time the list reaches four, so deleting and re-entering the last
        // digit fires it again.
        if (codes.size() == 4) {
            onInputListener.onSuccess(getVerifyCode());
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onInput();

        void onSuccess(String code);
    }

    public void showSoftInput() {
        if(imm==null || et_code == null){
            return;
        }
        // Focusing, moving the cursor to the end and showing the keyboard all run 200 ms later on
        // et_code's message queue. Nothing happens if the input service or the field was not
        // obtained.
        et_code.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                et_code.setSelection(et_code.getText().length());
                imm.showSoftInput(et_code, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public String getVerifyCode() {
        StringBuilder builder = new StringBuilder();
        // Joins the entries in order. With single-character entries the result is the
        // four-character code, but a multi-character entry makes it longer.
        for (String w : codes) {
            builder.append(w);
        }
        return builder.toString();
    }

}
