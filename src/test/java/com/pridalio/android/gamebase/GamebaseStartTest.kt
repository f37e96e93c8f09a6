/*
 * Checks that TestApp.start initializes the SDK with the declared app id, store code and
 * versionName. It also checks that ErrorReporter posts a JSON report naming the api, the message
 * and the app id to the collector, but only while the collector's address is declared. Each test
 * gets its own MockWebServer, which is shut down after it.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GamebaseStartTest {
    private val collector = MockWebServer()

    @After
    fun tearDown() = collector.shutdown()

    @Test
    fun startActivatesTheSdkWithTheAppsValues() {
        TestApp.start()

        assertTrue(Gamebase.isInitialized())
        val info = GamebaseSystemInfo.getInstance()
        assertEquals(TestApp.APP_ID, info.appId)
        assertEquals(TestApp.STORE_CODE, info.storeCode)
        assertEquals(TestApp.VERSION_NAME, info.appVersion)
        assertNotNull(info.serverApiVersion)
        assertEquals(5, Logger.getLogLevel())
    }

    @Test
    fun errorReportReachesTheCollectorOnlyWhenItsAddressIsDeclared() {
        // Queues an empty response so the server has an answer for the report's POST.
        collector.enqueue(MockResponse())
        TestApp.start(collector.url("/log").toString())

        ErrorReporter.report("Test.api", "something failed")

        // takeRequest waits up to 5 seconds; if no report arrives it gives null and the !! fails
        // the test.
        val report = JSONObject(collector.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals("Test.api", report.getString("api"))
        assertEquals("something failed", report.getString("message"))
        assertEquals(TestApp.APP_ID, report.getString("appId"))

        // Without the setting, begin calls back with error 3 and reports are only logged.
        TestApp.declare()
        var beginError: GamebaseException? = null
        GamebaseToastLogger.begin(RuntimeEnvironment.getApplication()) { beginError = it }
        assertEquals(3, beginError!!.code)
        ErrorReporter.report("Test.api", "not sent")
        // A null after 500 ms means nothing was posted once the address was dropped.
        assertNull(collector.takeRequest(500, TimeUnit.MILLISECONDS))
    }
}
