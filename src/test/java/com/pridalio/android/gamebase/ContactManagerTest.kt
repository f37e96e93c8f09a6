/*
 * Runs ContactManager against a local TicketServer over a real GamebaseWebSocket, under
 * Robolectric. Each test starts with a connected socket, user-1 signed in with token-1, and
 * launching info of type GAMEBASE. tearDown signs out, because Gamebase keeps the user in static
 * fields that would otherwise carry into the next test. Callbacks arrive on other threads or later
 * on the main looper, so every result is awaited through TestApp.idleUntil.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.pridalio.android.gamebase.auth.ticket.requestTicketUsingAccessToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.server.TicketServer
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactManagerTest {
    private val server = TicketServer()
    private lateinit var webSocket: GamebaseWebSocket
    private val manager = ContactManager()

    @Before
    fun setUp() {
        TestApp.start()
        webSocket = GamebaseWebSocket(server.start())
        var connected = false
        // connect calls back on OkHttp's thread, so the flag is polled until it flips.
        webSocket.connect { connected = it == null }
        TestApp.idleUntil { connected }
        Gamebase.setSignedInUser("user-1", "token-1")
        manager.onConnectionReady(webSocket)
        manager.onLaunchingInfoUpdate(LaunchingInfo("GAMEBASE", CS_URL))
    }

    @After
    fun tearDown() {
        Gamebase.setSignedInUser(null, null)
        server.shutdown()
    }

    /**
     * Sends one request and waits for its callback; userName defaults to a two-word name.
     */
    private fun requestUrl(contactManager: ContactManager = manager, userName: String? = "Jane Doe"): Pair<String?, GamebaseException?> {
        var result: Pair<String?, GamebaseException?>? = null
        contactManager.requestContactUrl(ContactConfiguration(userName)) { url, error -> result = Pair(url, error) }
        TestApp.idleUntil { result != null }
        return result!!
    }

    /**
     * Keeps values encoded, so a space sent as + stays +.
     */
    private fun query(url: String) = URI(url).rawQuery.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

    @Test
    fun urlForASignedInUserCarriesATicketFromTheServer() {
        val (url, error) = requestUrl()

        assertNull(error)
        assertTrue(url!!.startsWith("$CS_URL?"))
        val params = query(url)
        assertEquals(36, params.getValue("ticket").length)
        assertEquals("openContact", params["purpose"])
        assertEquals("user-1", params["userId"])
        assertEquals("Jane+Doe", params["userName"])
        assertEquals(TestApp.VERSION_NAME, params["clientVersion"])
        assertEquals(TestApp.STORE_CODE, params["storeCode"])
        // Exactly one frame reached the server, and it named the signed-in user.
        assertEquals("user-1", server.received.single().getJSONObject("parameters").getString("userId"))

        // CUSTOM gives the bare URL with only userName and no ticket.
        manager.onLaunchingInfoUpdate(LaunchingInfo("CUSTOM", CS_URL))
        assertEquals(Pair("$CS_URL?userName=Jane+Doe", null), requestUrl())
    }

    @Test
    fun openContactShowsTheUrlAndTellsWhenItCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = false
        var closeError: GamebaseException? = null
        manager.openContact(activity, ContactConfiguration(null)) { closeError = it; closed = true }
        TestApp.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        // Builds the screen from the intent that openContact started, so it reads the URL and
        // close id extras.
        val screen = Robolectric.buildActivity(GamebaseWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // The WebView is the content view's only child, because the activity sets it as the
        // content directly.
        val webView = screen.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("$CS_URL?"))
        assertTrue(query(shadowOf(webView).lastLoadedUrl).containsKey("ticket"))
        assertFalse(closed)

        // finish comes before destroy, so isFinishing is true and onDestroy calls
        // WebViewLauncher.onClosed.
        screen.get().finish()
        screen.pause().stop().destroy()
        TestApp.idleUntil { closed }
        assertNull(closeError)
    }

    @Test
    fun errorPaths() {
        // A fresh manager, with no socket and no launching info, expects code 1.
        assertEquals(1, requestUrl(ContactManager()).second!!.code)

        manager.onLaunchingInfoUpdate(LaunchingInfo("GAMEBASE", ""))
        // An empty csUrl expects code 6911.
        assertEquals(6911, requestUrl().second!!.code)

        manager.onLaunchingInfoUpdate(LaunchingInfo("TOAST", CS_URL))
        Gamebase.setSignedInUser(null, null)
        // TOAST with nobody signed in expects code 2, as checkContactAccess also shows below.
        assertEquals(2, requestUrl().second!!.code)

        // Signed out while the request waits to run: the server refuses the ticket.
        Gamebase.setSignedInUser("user-1", "token-1")
        var result: GamebaseException? = null
        manager.requestContactUrl(ContactConfiguration(null)) { _, error -> result = error }
        // There is no idle between the call and the sign-out, so the sign-out lands before the
        // queued request runs.
        Gamebase.setSignedInUser(null, null)
        TestApp.idleUntil { result != null }
        assertEquals(6912, result!!.code)
        assertEquals("Access token is missing.", result!!.message)

        // A second open while the first screen shows.
        Gamebase.setSignedInUser("user-1", "token-1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.openContact(activity, ContactConfiguration(null)) { }
        // Waits until the first screen is up before opening again.
        TestApp.idleUntil { manager.webViewShown.get() }
        var secondError: GamebaseException? = null
        manager.openContact(activity, ContactConfiguration(null)) { secondError = it }
        TestApp.idleUntil { secondError != null }
        assertEquals(6913, secondError!!.code)

        // A second open while the first still waits for its URL.
        val quick = ContactManager().apply { onConnectionReady(webSocket); onLaunchingInfoUpdate(LaunchingInfo("GAMEBASE", CS_URL)) }
        var quickError: GamebaseException? = null
        quick.openContact(activity, ContactConfiguration(null)) { }
        quick.openContact(activity, ContactConfiguration(null)) { quickError = it }
        TestApp.idleUntil { quickError != null }
        assertEquals(6913, quickError!!.code)
    }

    @Test
    fun invalidCsTypeIsReported() {
        val collector = MockWebServer()
        collector.enqueue(MockResponse())
        // Starts TestApp with the collector's address, so GamebaseToastLogger posts reports to it;
        // the queued MockResponse answers that POST.
        TestApp.start(collector.url("/").toString())
        // Mixed-case "Gamebase" is not one of the accepted types. The request still yields the
        // bare URL with userName, and a report goes out.
        manager.onLaunchingInfoUpdate(LaunchingInfo("Gamebase", CS_URL))

        assertEquals(Pair("$CS_URL?userName=Jane+Doe", null), requestUrl())
        // The report is posted asynchronously, so takeRequest waits up to five seconds; a timeout
        // returns null and fails the !!.
        val report = JSONObject(collector.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals("GamebaseContact.requestContactURL", report.getString("api"))
        collector.shutdown()
    }

    /**
     * runBlocking calls the suspend function directly. The two requests go out in order, so the
     * first received frame is the low one.
     */
    @Test
    fun ticketRequestClampsExpiresIn() = runBlocking {
        assertEquals(36, requestTicketUsingAccessToken(webSocket, "user-1", "test", 0).first!!.length)
        requestTicketUsingAccessToken(webSocket, "user-1", "test", 1000)

        val (low, high) = server.received.map { it.getJSONObject("parameters") }
        assertEquals(1, low.getInt("expiresIn"))
        assertEquals(300, high.getInt("expiresIn"))
        // The token comes from the user signed in during setUp, even though the call only takes
        // userId.
        assertEquals("token-1", server.received[0].getString("accessToken"))
    }

    @Test
    fun contactUrlRules() {
        // In these cases, the first item is true only for GAMEBASE with user-1 and token-1; TOAST
        // without a user gives error code 2.
        assertEquals(Pair(true, null), checkContactAccess("GAMEBASE", "user-1", "token-1"))
        assertEquals(Pair(false, null), checkContactAccess("GAMEBASE", "user-1", ""))
        assertEquals(2, checkContactAccess("TOAST", null, "token-1").second!!.code)
        assertEquals(Pair(false, null), checkContactAccess("CUSTOM", "user-1", "token-1"))

        val info = GamebaseSystemInfo.getInstance()
        assertEquals(info.osCodeForGamebaseServer, buildContactParams("GAMEBASE", info)["osCode"])
        assertTrue(buildContactParams("CUSTOM", info).isEmpty())

        // joinQueryParams puts & before each pair. concatQuery turns a leading & into ? when the
        // URL has no query, joins with & when it has one, and leaves the URL unchanged for an
        // empty query.
        assertEquals("", joinQueryParams(null))
        assertEquals("&a=1", joinQueryParams(mapOf("a" to "1")))
        assertEquals("/a?k=v", "/a".concatQuery("&k=v"))
        assertEquals("/a?p=1&k=v", "/a?p=1".concatQuery("k=v"))
        assertEquals("/a", "/a".concatQuery(""))
    }

    companion object {
        private const val CS_URL = "https://cs.example.com/contact"
    }
}
