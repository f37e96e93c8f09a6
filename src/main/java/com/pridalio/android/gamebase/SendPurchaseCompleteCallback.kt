/*
 * Logs a warning when the purchase-complete analytics request ends with an error or a failed
 * response.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.protocol.GamebaseResponse

/**
 * @hide
 */
internal class SendPurchaseCompleteCallback : AnalyticsManager.AnalyticsRequestCallback() {
    override fun onComplete(response: GamebaseResponse?, error: GamebaseException?) {
        logFailure(response, error)
    }

    /**
     * The two checks are independent, so a call with both an error and a failed response logs
     * twice. A null error with a null or successful response logs nothing.
     */
    fun logFailure(response: GamebaseResponse?, error: GamebaseException?) {
        if (error != null) {
            Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
            Logger.w(TAG, error.toString())
        }

        if (response != null && response.isFailure()) {
            Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
            Logger.w(TAG, response.getErrorMessage())
        }
    }

    companion object {
        private const val TAG = "GamebaseAnalytics"
    }
}
