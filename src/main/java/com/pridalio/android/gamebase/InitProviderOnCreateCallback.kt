/*
 * A stateless singleton: a null error logs at debug level, and any other error logs at warning
 * level with its toString. At Logger's default WARN level, only failures are written.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Logs how GamebaseToastLogger.begin ended for GamebaseInitProvider.
 */
internal object InitProviderOnCreateCallback : GamebaseCallback {
    private const val TAG = "GamebaseInitProvider"

    override fun onCallback(error: GamebaseException?) {
        if (error == null) {
            Logger.d(TAG, "GamebaseToastLogger began.")
        } else {
            Logger.w(TAG, "GamebaseToastLogger did not begin : $error")
        }
    }
}
