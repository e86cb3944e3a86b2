/*
 * Walks the app from its launcher activity through every activity it starts in turn, up to ten,
 * and prints the visible texts of each screen. An account and three cameras are seeded through
 * ShadowFunclibAgent first, so the screens read them from the beginning. Each pass builds the
 * activity from the current intent, focuses its window, drains the main looper and advances the
 * virtual clock with runFor. It then prints every shown window through printWindows and
 * printTexts, and takes the next started intent from the application's shadow. The chain ends when
 * no activity was started or after ten screens.
 */
package com.ixletro.app.ixletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start: launches the manifest's launcher activity, lets the main looper run,
 * follows each activity the app starts and prints the visible texts of every window.
 * The cloud and the cameras are the stand-in's; its fixture is made through its own calls.
 * Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowFunclibAgent.createAccount("demo@example.com", "demo1234");
        ShadowFunclibAgent.addCamera("IXL0000000000001", "111111", "cam1pw").name("Front door").owner("demo@example.com").online(true);
        ShadowFunclibAgent.addCamera("IXL0000000000002", "222222", "cam2pw").name("Garden").owner("demo@example.com").online(true);
        // Only this third camera is registered offline, so the list holds both online and offline
        // entries.
        ShadowFunclibAgent.addCamera("IXL0000000000003", "333333", "cam3pw").name("Garage").owner("demo@example.com").online(false);

        // setPackage limits the query to the app's own package, so another app's launcher activity
        // cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; a manifest with no launcher activity leaves the list empty,
        // and get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // setClassName changes main itself and returns it, so next and main are the same object on
        // the first pass.
        Intent next = main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // The cap of ten stops a chain of activities that keep starting one another; otherwise the
        // loop ends when getNextStartedActivity returns null.
        for (int screens = 0; next != null && screens < 10; screens++) {
            // the host shows the window and gives it focus, as the system does
            Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().windowFocusChanged(true).get();
            // Tasks already posted by the lifecycle run before any virtual time passes.
            shadowOf(Looper.getMainLooper()).idle();
            // 4000 ms is 16 steps of 250 ms of virtual time, each after a 20 ms real sleep, so
            // about 320 ms of real time.
            runFor(4000);
            System.out.println("=== " + activity.getClass().getSimpleName());
            printWindows();
            // Each call removes one intent from the queue, so an activity that starts two others
            // has the second one shown on a later pass.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component: an implicit intent makes getComponent return null
            // and this line throw.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printWindows() {
        // mViews is WindowManagerGlobal's private list of every added window's root view, dialogs
        // included. It also holds windows of earlier activities still alive, which the isShown
        // test filters out.
        ArrayList<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root.isShown()) {
                printTexts(root);
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels and typed text are printed too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        // Children are visited depth first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Lets the app's worker threads and delayed messages (splash delays) run. */
    static void runFor(long millis) {
        // Steps are counted in 250 ms of virtual time, rounding up: runFor(100) still makes one
        // step.
        for (long t = 0; t < millis; t += 250) {
            try {
                // The real sleep gives worker threads time to post results before the main
                // looper's clock moves on by 250 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without restoring the thread's interrupt flag.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
    }
}
