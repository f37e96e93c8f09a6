/*
 * Lets code on any thread reach the main thread. A task run inline throws straight to its caller;
 * a posted task runs later on the main thread, after tasks posted before it.
 */
package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class UiThreadHelper {

    private UiThreadHelper() {

    }

    /**
     * Runs the task at once when called on the main thread, else posts it to the main looper.
     */
    public static void runOnUiThread(@NonNull Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
