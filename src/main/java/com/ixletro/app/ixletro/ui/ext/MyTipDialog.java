/*
 * Static helpers that build a Dialog from one layout, fill its title, message, buttons and
 * optional text fields, and show it. Every public method funnels into pop or popEditDialog, which
 * run their work on the main thread. create fills title and message, and setButtons wires both
 * buttons and the cancel listener to the caller's callbacks. Text arguments go through text(), so
 * the same parameters take resource ids or ready strings.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;

/**
 * The app's message dialogs. A text argument is a string resource id (int or Integer) or any
 * other object shown as its text. Each button closes the dialog and then calls sure() or cancel();
 * the back key counts as cancel.
 */
public class MyTipDialog {
    private static final String TAG = "MyTipDialog";

    public interface IDialogMethod {
        void sure();

        void cancel();
    }

    public interface IEditDialogMethod {
        void sure(String value1, String value2);

        void cancel();
    }

    /** A message with one button and no callback. */
    public static void popDialog(Context ctx, Object msg, int btnId) {
        // Passing 0 as cancelId leaves one button, and a null method makes every close call
        // nothing.
        pop(ctx, null, msg, btnId, 0, false, false, false, null);
    }

    /** A titled message with one button; cancelable: a touch outside also closes it. */
    public static void popDialog(Context ctx, Object title, Object msg, int btnId, boolean cancelable) {
        pop(ctx, title, msg, btnId, 0, false, false, cancelable, null);
    }

    public static void popDialog(Context ctx, Object msg, int sureId, int cancelId, IDialogMethod method) {
        pop(ctx, null, msg, sureId, cancelId, false, false, false, method);
    }

    public static void popDialog(Context ctx, Object title, Object msg, int sureId, int cancelId, IDialogMethod method) {
        pop(ctx, title, msg, sureId, cancelId, false, false, false, method);
    }

    /** One button that calls sure(). */
    public static void popSureDialog(Context ctx, Object msg, int btnId, IDialogMethod method) {
        pop(ctx, null, msg, btnId, 0, false, false, false, method);
    }

    /** A long, left-aligned and scrolling message with one button. */
    public static void popLargeDialog(Context ctx, Object msg, int btnId, IDialogMethod method) {
        pop(ctx, null, msg, btnId, 0, true, false, false, method);
    }

    public static void popLargeDialog(Context ctx, Object title, Object msg, int sureId, int cancelId, IDialogMethod method) {
        pop(ctx, title, msg, sureId, cancelId, true, false, false, method);
    }

    /** Like popDialog with a red confirm button, for actions that destroy something. */
    public static void popWarningDialog(Context ctx, Object msg, int sureId, int cancelId, IDialogMethod method) {
        pop(ctx, null, msg, sureId, cancelId, false, true, false, method);
    }

    public static void popWarningDialog(Context ctx, Object title, Object msg, int sureId, int cancelId, IDialogMethod method) {
        pop(ctx, title, msg, sureId, cancelId, false, true, false, method);
    }

    /**
     * One or two text fields under a title. hint1/hint2 are hints (0 or "" for none), text1/text2
     * the start values, max1/max2 the length limits; the second field shows only when max2 > 0.
     * sure() gets both texts ("" for a hidden field).
     */
    public static void popEditDialog(final Context ctx, final int titleId, final int hint1, final String text1, final int max1,
                                     final Object hint2, final String text2, final int max2,
                                     final int sureId, final int cancelId, final IEditDialogMethod method) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // titleId 0 passes null, so create leaves the title view as the layout has it; the
                // message is null and shows as empty, and its scroll view is hidden below.
                final Dialog dlg = create(ctx, titleId == 0 ? null : Integer.valueOf(titleId), null, false);
                final EditText et1 = (EditText) dlg.findViewById(R.id.kit_tip_edit1);
                final EditText et2 = (EditText) dlg.findViewById(R.id.kit_tip_edit2);
                dlg.findViewById(R.id.kit_tip_scroll).setVisibility(View.GONE);
                setupEdit(ctx, et1, hint1 == 0 ? null : Integer.valueOf(hint1), text1, max1);
                if (max2 > 0) {
                    // hint2 may be a resource id or text; an Integer 0 is turned into null so no
                    // hint is set, while "" sets an empty hint.
                    setupEdit(ctx, et2, Integer.valueOf(0).equals(hint2) ? null : hint2, text2, max2);
                }
                setButtons(ctx, dlg, sureId, cancelId, false, new Runnable() {
                    @Override
                    public void run() {
                        // The second text counts only when its field was made visible, which
                        // setupEdit does only when max2 > 0.
                        if (method != null) method.sure(et1.getText().toString(),
                                et2.getVisibility() == View.VISIBLE ? et2.getText().toString() : "");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (method != null) method.cancel();
                    }
                });
                dlg.show();
            }
        });
    }

    private static void pop(final Context ctx, final Object title, final Object msg, final int sureId, final int cancelId,
                            final boolean large, final boolean warning, final boolean cancelable, final IDialogMethod method) {
        // Runs on the main thread, as building and showing views must; from another thread the
        // work is posted and this method returns before the dialog appears.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Dialog dlg = create(ctx, title, msg, large);
                // Outside touches cancel the dialog only when cancelable is true; the back key
                // cancels it either way.
                dlg.setCanceledOnTouchOutside(cancelable);
                setButtons(ctx, dlg, sureId, cancelId, warning, new Runnable() {
                    @Override
                    public void run() {
                        if (method != null) method.sure();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (method != null) method.cancel();
                    }
                });
                dlg.show();
            }
        });
    }

    private static Dialog create(Context ctx, Object title, Object msg, boolean large) {
        Dialog dlg = new Dialog(ctx);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.kit_tip_dialog);
        // A large dialog takes the full window width so a long message has room.
        if (large && dlg.getWindow() != null) {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = (TextView) dlg.findViewById(R.id.kit_tip_title);
        if (title != null) {
            tvTitle.setText(text(ctx, title));
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvMsg = (TextView) dlg.findViewById(R.id.kit_tip_message);
        tvMsg.setText(text(ctx, msg));
        tvMsg.setGravity(large ? Gravity.START : Gravity.CENTER);
        return dlg;
    }

    /** cancelId 0 leaves one button. Back and outside touches run onCancel once. */
    private static void setButtons(Context ctx, final Dialog dlg, int sureId, int cancelId, boolean warning,
                                   final Runnable onSure, final Runnable onCancel) {
        // A one-element array lets the listeners, which can capture only final locals, share a
        // flag; it keeps onCancel from running after a button has already handled the close.
        final boolean[] done = new boolean[1];
        Button sure = (Button) dlg.findViewById(R.id.kit_tip_sure);
        Button cancel = (Button) dlg.findViewById(R.id.kit_tip_cancel);
        // sureId is boxed to Integer, so text() looks it up as a string resource; it must be a
        // valid id.
        sure.setText(text(ctx, sureId));
        if (warning) {
            sure.setTextColor(Color.RED);
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done[0] = true;
                dlg.dismiss();
                onSure.run();
            }
        });
        // With cancelId 0 the cancel button is hidden, and only the back key or an outside touch
        // can reach onCancel.
        if (cancelId == 0) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(text(ctx, cancelId));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done[0] = true;
                    dlg.dismiss();
                    onCancel.run();
                }
            });
        }
        // Dialog.dismiss does not fire this listener, while a cancel from the back key or an
        // outside touch does; the flag still guards against a close after a button press.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (done[0]) return;
                done[0] = true;
                onCancel.run();
            }
        });
    }

    private static void setupEdit(Context ctx, EditText et, Object hint, String text, int max) {
        et.setVisibility(View.VISIBLE);
        if (hint != null) {
            et.setHint(text(ctx, hint));
        }
        // A max of 0 or less keeps whatever filters the field already has.
        if (max > 0) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        if (text != null) {
            et.setText(text);
            // Puts the cursor after the start text so typing appends.
            et.setSelection(et.getText().length());
        }
    }

    static CharSequence text(Context ctx, Object o) {
        if (o == null) return "";
        // Any Integer, including an int autoboxed by a caller, is read as a string resource id;
        // other objects show their toString, and null shows nothing.
        if (o instanceof Integer) return ctx.getString((Integer) o);
        return o.toString();
    }

    private static void runOnMain(Runnable r) {
        // Comparing loopers tells whether this thread is the main one; otherwise a fresh Handler
        // on the main looper queues r there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
