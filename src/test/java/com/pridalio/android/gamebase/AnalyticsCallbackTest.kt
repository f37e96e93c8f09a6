/*
 * Under Robolectric, ShadowLog captures android.util.Log lines. The test reads what
 * SetLevelUpDataCallback and SendPurchaseCompleteCallback log under the GamebaseAnalytics tag: two
 * lines on failure and none on success.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.protocol.GamebaseResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsCallbackTest {
    private fun logged() = ShadowLog.getLogsForTag("GamebaseAnalytics").map { it.msg }

    @Test
    fun failuresAreLoggedAndSuccessIsSilent() {
        val failed = GamebaseResponse("""{"isSuccessful":false,"resultMessage":"level is invalid"}""")
        val succeeded = GamebaseResponse("""{"isSuccessful":true}""")
        val error = GamebaseError.newErrorWithAppendMessage("test", 7, "request failed")

        // An error logs its toString as the second line.
        SetLevelUpDataCallback().onComplete(null, error)
        assertEquals(listOf("RequestCompleteSetLevelUpData is failed.", error.toString()), logged())

        // Cleared between cases, so each assertion sees only its own lines.
        ShadowLog.clear()
        // A failed reply with no error logs its resultMessage as the second line instead.
        SendPurchaseCompleteCallback().onComplete(failed, null)
        assertEquals(listOf("RequestCompleteSendPurchaseComplete is failed.", "level is invalid"), logged())

        ShadowLog.clear()
        SetLevelUpDataCallback().onComplete(succeeded, null)
        // A null response with no error is also silent.
        SendPurchaseCompleteCallback().onComplete(null, null)
        assertEquals(emptyList<String>(), logged())
    }
}
