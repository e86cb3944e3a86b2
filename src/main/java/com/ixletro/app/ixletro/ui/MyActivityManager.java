/*
 * Tracks which activities are alive and which came forward last, for getCurrentActivity and
 * isRunning. The first register call attaches the singleton to the application's lifecycle
 * callbacks. After that, onActivityCreated and onActivityResumed move an activity to the end of
 * the list, and onActivityDestroyed drops it. Entries are weak references, so a screen the system
 * collects stops counting even before it is pruned. Every list access is synchronized on the
 * singleton.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's live screens in the order they came to the front: the last one is the current
 * screen. Fed by the application's activity lifecycle callbacks.
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final MyActivityManager sInstance = new MyActivityManager();

    /**
     * The list runs from the oldest to the newest front screen. Each activity appears at most
     * once, because moveToFront removes it before appending.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private Application mApp;

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    /** Listens to the activity's application (once per application) and records the activity. */
    public synchronized void register(Activity activity) {
        Application app = activity.getApplication();
        // Registering from a different application unhooks the old callbacks and drops the old
        // list, so one list is never fed by two applications.
        if (app != null && app != mApp) {
            if (mApp != null) {
                mApp.unregisterActivityLifecycleCallbacks(this);
            }
            mActivities.clear();
            mApp = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        // The calling activity is recorded at once, so getCurrentActivity has an answer before any
        // callback about it arrives.
        moveToFront(activity);
    }

    /** The screen most recently created or resumed that is not destroyed, or null. */
    public synchronized Context getCurrentActivity() {
        // The walk starts from the end and skips cleared references, so the newest screen still
        // alive is returned.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null) return a;
        }
        return null;
    }

    public synchronized boolean isRunning(String className) {
        for (WeakReference<Activity> ref : mActivities) {
            Activity a = ref.get();
            if (a != null && a.getClass().getName().equals(className)) return true;
        }
        return false;
    }

    private synchronized void moveToFront(Activity activity) {
        remove(activity);
        mActivities.add(new WeakReference<Activity>(activity));
    }

    private synchronized void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Cleared references are pruned on every move or removal. For example, [A, B, C] with
            // B collected and C moved to front becomes [A] and then [A, C].
            if (a == null || a == activity) it.remove();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToFront(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToFront(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
