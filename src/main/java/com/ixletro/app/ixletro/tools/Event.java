/*
 * Waits on its own monitor for up to millis and returns true once that full time has passed.
 */
package com.ixletro.app.ixletro.tools;

public class Event {

    public final boolean timedWait(long millis) throws InterruptedException {
        long now = System.currentTimeMillis();
        synchronized (this) {
            wait(millis);
            return System.currentTimeMillis() - now >= millis;
        }
    }
}
