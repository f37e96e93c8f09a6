/*
 * Drives the SDK end to end in one Robolectric run and prints each answer. It starts the SDK with
 * the collector's address and signs a user in. It then connects a web socket and asks
 * ContactManager for a contact URL over it. Next it registers and queries push, and finally it
 * queries two products and launches a purchase through BillingApi. Each asynchronous stage sets a
 * flag or bumps a counter in its callback, and TestApp.idleUntil runs the main looper until that
 * happens, so a stage starts only after the previous one has answered.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.SkuDetailsParams
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.util.getMetaString
import com.pridalio.android.gamebase.base.util.getResourceString
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.server.TicketServer
import com.pridalio.android.gamebase.toastpush.GamebaseToastPushManager
import com.pridalio.android.iap.google.billing.BillingApi
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * README's start: plays the game app with the stand-ins of stubs/ and prints what each call gives
 * back. Not a test: `mvn test -Dtest=Example` runs it, the test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val collector = MockWebServer()
        // Declaring the collector's address makes ErrorReporter post reports to this
        // MockWebServer; GamebaseStartTest shows that without it they are only logged.
        TestApp.start(collector.url("/log").toString())
        val info = GamebaseSystemInfo.getInstance()
        println("isInitialized=${Gamebase.isInitialized()} appId=${info.appId} appVersion=${info.appVersion}")

        // Push calls answer error 2 when nobody is signed in, so the user is set before the push
        // manager is used.
        Gamebase.setSignedInUser("player-1", "access-token-1")
        val server = TicketServer()
        val webSocket = GamebaseWebSocket(server.start())
        var connected = false
        webSocket.connect { println("webSocket connected, error=$it"); connected = true }
        // The connect callback sets connected, and idleUntil runs the main looper until that
        // happens. It throws "timed out" after 10 seconds.
        TestApp.idleUntil { connected }
        val contact = ContactManager()
        // The manager gets the connected socket and the launching info before requestContactUrl is
        // called.
        contact.onConnectionReady(webSocket)
        contact.onLaunchingInfoUpdate(LaunchingInfo("GAMEBASE", "https://cs.example.com/contact"))
        var contactDone = false
        contact.requestContactUrl(ContactConfiguration("Player One")) { url, error -> println("contact URL=$url error=$error"); contactDone = true }
        TestApp.idleUntil { contactDone }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val push = GamebaseToastPushManager(activity, PushProvider.Type.FCM, GamebaseToastPushInitSettings("push-app-key"))
        // No idleUntil follows these push calls. The helpers in GamebaseToastPushManagerTest read
        // these callbacks' results right after each call returns, so the callbacks have answered
        // by then.
        push.registerPush(activity, PushConfiguration(true, false, false), GamebaseNotificationOptions(true, true)) { println("registerPush error=$it") }
        push.queryPush(activity) { configuration, error -> println("queryPush=$configuration error=$error") }
        push.queryTokenInfo(activity) { tokenInfo, error -> println("queryTokenInfo=$tokenInfo error=$error") }

        // These two INAPP products are what the SkuDetailsParams below asks for.
        PlayStoreStandIn.addProduct("gem_10", BillingClient.SkuType.INAPP, "1.00")
        PlayStoreStandIn.addProduct("gem_50", BillingClient.SkuType.INAPP, "4.50")
        // Counts callback answers: the purchase listener bumps it to 1 and the queryPurchasesAsync
        // callback bumps it to 2.
        var billingStep = 0
        val billing = BillingApi.Builder(app).setListener { result, purchases -> println("purchase response code=${result.responseCode} purchases=$purchases"); billingStep++ }.build()
        // The version is printed inside the callback because BillingApiTest shows it reads -1
        // until the connection has been set up.
        billing.startConnection { println("billing connected: code=${it.responseCode} version=${billing.getVersion()}") }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf("gem_10", "gem_50")).setType(BillingClient.SkuType.INAPP).build()
        billing.querySkuDetailsAsync(params) { _, details ->
            println("products=" + details?.map { "${it.sku} ${it.price}" })
            // The flow's result goes to the listener given to the builder, not to this callback.
            // No purchase is let through first, so per BillingApiTest the listener hears
            // USER_CANCELED with null purchases.
            billing.launchFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details!![0]).build())
        }
        TestApp.idleUntil { billingStep == 1 }
        billing.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases -> println("owned purchases=${purchases?.size} code=${result.responseCode}"); billingStep++ }
        TestApp.idleUntil { billingStep == 2 }

        // getMetaString returns a Pair of value and error, so a declared value prints as
        // "(test-app-id, null)".
        println("meta-data appId=" + getMetaString(app, GamebaseSystemInfo.APP_ID_KEY, null))
        // UtilityJobsTest expects this resource to read "declared string", so this prints that
        // string paired with a null error.
        println("resource test_string=" + getResourceString(app, "test_string", null))
        // Both servers are shut down only after every callback they serve has answered.
        server.shutdown()
        collector.shutdown()
    }
}
