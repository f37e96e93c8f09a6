/*
 * Both overloads go through UiThreadHelper.runOnUiThread. Called on the main thread, the callback
 * runs before executeCallback returns, and its exceptions reach the caller. Called from any other
 * thread, the callback is posted and runs later, in post order.
 */
package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.util.UiThreadHelper

/**
 * Delivers callbacks on the main thread.
 */
object AbstractGamebaseCallback {
    @JvmStatic
    fun <T> executeCallback(callback: GamebaseDataCallback<T>, data: T?, error: GamebaseException?) {
        UiThreadHelper.runOnUiThread { callback.onCallback(data, error) }
    }

    @JvmStatic
    fun executeCallback(callback: GamebaseCallback, error: GamebaseException?) {
        UiThreadHelper.runOnUiThread { callback.onCallback(error) }
    }
}
