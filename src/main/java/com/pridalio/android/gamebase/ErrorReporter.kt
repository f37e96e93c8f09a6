/*
 * Passes an API name and a message to GamebaseToastLogger.report, and Java can call it statically.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger

object ErrorReporter {
    @JvmStatic
    fun report(api: String, message: String) {
        GamebaseToastLogger.report(api, message)
    }
}
