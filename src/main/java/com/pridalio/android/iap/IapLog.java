/*
 * Writes info-level lines to android.util.Log with no level gate, unlike Logger.
 */
package com.pridalio.android.iap;

import android.util.Log;

import androidx.annotation.NonNull;

public final class IapLog {

    private IapLog() {

    }

    public static void i(@NonNull String tag, @NonNull String message) {
        Log.i(tag, message);
    }
}
