/*
 * Guards that throw IllegalStateException on the wrong thread. A thread with no Looper has a null
 * myLooper, so it fails runningOnUiThread and passes runningNotOnUiThread.
 */
package com.pridalio.android.util;

import android.os.Looper;

public final class Validate {

    private Validate() {

    }

    public static void runningOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }

    public static void runningNotOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the UI thread.");
        }
    }
}
