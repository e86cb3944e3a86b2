// Stand-in for the handmark pull-to-refresh library (not available here): a vertical LinearLayout
// with a label above the refreshable view. A drag down at the top (or up at the bottom) of the view, or
// setRefreshing(), starts a refresh and calls the listener; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode m) {
            return this == BOTH || this == m;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance in pixels that starts a refresh. */
    private static final int PULL_DISTANCE = 100;

    private final T mRefreshableView;
    private final TextView mLabel;
    private final LoadingLayoutProxy mProxy;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setVisibility(GONE);
        mProxy = new LoadingLayoutProxy(mLabel);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mProxy;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** Which end the next refresh starts from. */
    public void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh from the current end and calls the listener. */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mLabel.setVisibility(VISIBLE);
        if (mListener != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mListener.onPullUpToRefresh(this);
            } else {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mLabel.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            if (dy > PULL_DISTANCE && mMode.permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                setCurrentMode(Mode.PULL_FROM_START);
                setRefreshing();
            } else if (dy < -PULL_DISTANCE && mMode.permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                setCurrentMode(Mode.PULL_FROM_END);
                setRefreshing();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
