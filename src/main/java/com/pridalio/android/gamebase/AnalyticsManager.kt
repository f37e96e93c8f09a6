/*
 * Holds the callback type that analytics requests complete through; onComplete gets a response, an
 * error, or neither.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.protocol.GamebaseResponse

class AnalyticsManager {
    abstract class AnalyticsRequestCallback {
        abstract fun onComplete(response: GamebaseResponse?, error: GamebaseException?)
    }
}
