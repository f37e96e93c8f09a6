/*
 * Tests BillingApi against PlayStoreStandIn, which each test resets and stocks with one INAPP
 * product, "gems" at "1.00". Asynchronous calls answer through the main looper, so tests call
 * idle() before asserting. Blocking calls throw on the main thread, so blocking() runs them on a
 * worker while the main thread keeps idling. launchFlow results reach the listener given at build
 * time, which appends them to updates; buy() lets one purchase through and takes it from there.
 */
package com.pridalio.android.iap.google.billing

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BillingApiTest {

    /**
     * Holds every listener call in order; tests read last() or single() from it.
     */
    private val updates = mutableListOf<Pair<BillingResult, List<Purchase>?>>()
    private lateinit var api: BillingApi
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // PlayStoreStandIn keeps its products and purchases between tests, so it is reset before
        // each test to keep earlier purchases out of this one.
        PlayStoreStandIn.reset()
        PlayStoreStandIn.addProduct("gems", SkuType.INAPP, "1.00")
        api = BillingApi.Builder(RuntimeEnvironment.getApplication())
            .setListener { result, purchases -> updates += result to purchases }
            .build()
        activity = Robolectric.buildActivity(Activity::class.java).get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Runs a blocking call on a worker thread while this (main) thread runs the main looper.
    private fun <T> blocking(call: () -> T): T {
        var outcome: Result<T>? = null
        // The worker stores the call's value or exception in outcome, to be read once the worker
        // ends.
        val worker = thread { outcome = runCatching(call) }
        while (worker.isAlive) {
            // Idling the main looper every 5 ms lets a blocking call on the worker receive answers
            // posted to the main thread. Without it the worker could wait forever.
            idle()
            worker.join(5)
        }
        // getOrThrow rethrows the worker's exception on the test thread, which is how errorPaths
        // catches BillingException.
        return outcome!!.getOrThrow()
    }

    private fun params(vararg skus: String) =
        SkuDetailsParams.newBuilder().setSkusList(skus.toList()).setType(SkuType.INAPP).build()

    private fun flow(): BillingFlowParams {
        val details = blocking { api.querySkuDetails(params("gems")) }
        // single() fails unless exactly one SkuDetails came back for "gems".
        return BillingFlowParams.newBuilder().setSkuDetails(details.single()).build()
    }

    private fun buy(): Purchase {
        val flow = flow()
        // Without this the flow ends as USER_CANCELED with no purchase, as errorPaths shows.
        PlayStoreStandIn.letNextPurchaseThrough()
        api.launchFlow(activity, flow)
        idle()
        // last() takes the newest listener call, since a test may buy twice.
        return updates.last().second!!.single()
    }

    @Test
    fun startConnectionAnswersOkOnMainThreadAndVersionIsReadAfterSetup() {
        val results = mutableListOf<Pair<Int, Boolean>>()
        api.startConnection { results += it.responseCode to (Looper.myLooper() == Looper.getMainLooper()) }
        // The version reads -1 until the connection callback has run on idle. After that it equals
        // PlayStoreStandIn.VERSION.
        assertEquals(-1, api.version)
        idle()
        assertEquals(listOf(BillingResponseCode.OK to true), results)
        assertEquals(PlayStoreStandIn.VERSION, api.version)
    }

    @Test
    fun querySkuDetailsGivesTheKnownAskedSkus() {
        val details = blocking { api.querySkuDetails(params("gems", "unknown")) }
        // The unknown SKU is simply left out; no error is raised for it.
        assertEquals(listOf("gems" to "1.00"), details.map { it.sku to it.price })

        var async: Pair<Int, List<SkuDetails>?>? = null
        api.querySkuDetailsAsync(params("gems")) { result, list -> async = result.responseCode to list }
        idle()
        assertEquals(BillingResponseCode.OK, async!!.first)
        assertEquals(listOf("gems"), async!!.second!!.map { it.sku })
    }

    @Test
    fun launchFlowLetThroughGivesPurchaseAtListener() {
        val purchase = buy()
        assertEquals(BillingResponseCode.OK, updates.single().first.responseCode)
        assertEquals("gems", purchase.sku)
        assertTrue(purchase.purchaseToken.isNotEmpty())
    }

    @Test
    fun queryPurchasesGivesOwnedPurchases() {
        val token = buy().purchaseToken
        assertEquals(listOf(token), blocking { api.queryPurchases(SkuType.INAPP) }.map { it.purchaseToken })

        var async: Pair<Int, List<Purchase>?>? = null
        api.queryPurchasesAsync(SkuType.INAPP) { result, list -> async = result.responseCode to list }
        idle()
        assertEquals(BillingResponseCode.OK, async!!.first)
        assertEquals(listOf(token), async!!.second!!.map { it.purchaseToken })
    }

    @Test
    fun consumeRemovesOwnedPurchases() {
        val first = buy().purchaseToken
        // Buying twice gives two owned purchases. One is consumed synchronously and the other
        // asynchronously, after which none remain.
        val second = buy().purchaseToken
        // The result is discarded; the final empty queryPurchases shows it took effect.
        blocking { api.consumeSync(ConsumeParams.newBuilder().setPurchaseToken(first).build()) }

        var consumed: Pair<Int, String>? = null
        api.consume(ConsumeParams.newBuilder().setPurchaseToken(second).build()) { result, token ->
            consumed = result.responseCode to token
        }
        idle()
        assertEquals(BillingResponseCode.OK to second, consumed)
        assertEquals(emptyList<Purchase>(), blocking { api.queryPurchases(SkuType.INAPP) })
    }

    @Test
    fun acknowledgeMarksPurchase() {
        val token = buy().purchaseToken
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
        blocking { api.acknowledgeSync(params) }

        var code: Int? = null
        // Acknowledging the same token a second time still answers OK.
        api.acknowledgePurchase(params) { code = it.responseCode }
        idle()
        assertEquals(BillingResponseCode.OK, code)
        assertTrue(blocking { api.queryPurchases(SkuType.INAPP) }.single().isAcknowledged)
    }

    @Test
    fun errorPaths() {
        // A blocking call on the main thread throws.
        try {
            // Called directly on the main thread, this must throw IllegalStateException; fail()
            // runs if it returns instead.
            api.queryPurchases(SkuType.INAPP)
            fail()
        } catch (expected: IllegalStateException) {
        }

        // An error result becomes a BillingException.
        val ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken("none").build()
        try {
            blocking { api.acknowledgeSync(ack) }
            fail()
        } catch (e: BillingException) {
            assertEquals(BillingResponseCode.ITEM_NOT_OWNED, e.billingResult.responseCode)
            // The exception carries the failing BillingResult, and its message includes that
            // result's debugMessage.
            assertTrue(e.message!!.contains(e.billingResult.debugMessage))
        }

        // Consume of a token not owned.
        var consumed: Pair<Int, String>? = null
        api.consume(ConsumeParams.newBuilder().setPurchaseToken("none").build()) { result, token ->
            consumed = result.responseCode to token
        }
        idle()
        // The callback returns the unknown token together with ITEM_NOT_OWNED.
        assertEquals(BillingResponseCode.ITEM_NOT_OWNED to "none", consumed)

        // An unpaid purchase reaches the listener as USER_CANCELED.
        api.launchFlow(activity, flow())
        idle()
        assertEquals(BillingResponseCode.USER_CANCELED, updates.single().first.responseCode)
        // single() also checks that this is the only listener call in this test, and the purchase
        // list given with USER_CANCELED is null.
        assertNull(updates.single().second)
    }
}
