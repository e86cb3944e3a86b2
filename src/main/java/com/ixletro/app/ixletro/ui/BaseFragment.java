/*
 * Gives the main page's fragments string and toast helpers that read resources from Global.m_res
 * and show toasts on Global.m_ctx. The toast helpers can be called from any thread.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixletro.app.ixletro.Global;

/**
 * Base of the main page's fragments: string and toast helpers.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        // Global.init runs before super.onAttach, so it has run before the fragment's own code
        // uses the helpers.
        Global.init(context);
        super.onAttach(context);
    }

    public String T(int resId) {
        return Global.m_res.getString(resId);
    }

    public void toast(int resId) {
        showToast(Global.m_res.getString(resId), Toast.LENGTH_SHORT);
    }

    public void toast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void toastLong(int resId) {
        showToast(Global.m_res.getString(resId), Toast.LENGTH_LONG);
    }

    private void showToast(final String text, final int duration) {
        final Context ctx = Global.m_ctx;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, duration).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
