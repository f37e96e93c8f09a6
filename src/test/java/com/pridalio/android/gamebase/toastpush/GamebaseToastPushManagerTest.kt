/*
 * Tests GamebaseToastPushManager's register and query calls with the SDK started and user-1 signed
 * in. The top-level helpers are shared with NotInitializedTest in this package. newManager builds
 * a set-up Activity and a manager for a push type, while register and answer capture what a
 * callback received. Both helpers read the result as soon as the call returns, so they rely on the
 * callback running before the method returns; a later or missing callback fails them through
 * single() or !!.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.TestApp
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.core.listener.ToastPushRegisterListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Shared fixed values let the registered configuration and options be compared with what the
 * queries give back.
 */
val configuration = PushConfiguration(true, true, false)
val options = GamebaseNotificationOptions(true, false)

fun newManager(pushType: String = PushProvider.Type.FCM): Pair<Activity, GamebaseToastPushManager> {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // "app-key" is the app key that the listener test expects register listeners to hear.
    return activity to GamebaseToastPushManager(activity, pushType, GamebaseToastPushInitSettings("app-key"))
}

fun GamebaseToastPushManager.register(activity: Activity): GamebaseException? {
    val errors = mutableListOf<GamebaseException?>()
    registerPush(activity, configuration, options) { errors += it }
    // single() fails unless the callback was called exactly once.
    return errors.single()
}

/** What the callback got; fails when it was not called. */
fun <T> answer(query: (GamebaseDataCallback<T>) -> Unit): Pair<T?, GamebaseException?> {
    var answer: Pair<T?, GamebaseException?>? = null
    query { data, error -> answer = data to error }
    return answer!!
}

@RunWith(RobolectricTestRunner::class)
class GamebaseToastPushManagerTest {
    @Before
    fun setUp() {
        TestApp.start()
        Gamebase.setSignedInUser("user-1", "access-token")
    }

    @After
    fun tearDown() {
        // Signing out after each test keeps a user from carrying over into the next test in the
        // shared sandbox.
        Gamebase.setSignedInUser(null, null)
    }

    @Test
    fun queriesGiveBackWhatWasRegistered() {
        val (activity, manager) = newManager()
        assertNull(manager.register(activity))

        // queryPush answers with the exact configuration registered and a null error.
        assertEquals(configuration to null, answer { manager.queryPush(activity, it) })
        val (tokenInfo, error) = answer<GamebasePushTokenInfo> { manager.queryTokenInfo(activity, it) }
        assertNull(error)
        assertEquals(PushProvider.Type.FCM, tokenInfo!!.pushType)
        assertEquals("user-1", tokenInfo.userId)
        // Only non-blankness of the token is checked, since its value is not pinned.
        assertTrue(tokenInfo.token.isNotBlank())
        assertEquals(options, manager.getNotificationOptions(activity))
    }

    @Test
    fun registerListenerHearsResultUnlessRemovedOrCleared() {
        val (activity, manager) = newManager()
        val heard = mutableListOf<String>()
        val removed = ToastPushRegisterListener { _, _, _, _ -> heard += "removed" }
        manager.addListener(ToastPushRegisterListener { appKey, config, opts, error -> heard += "$appKey $config $opts $error" })
        manager.addListener(removed)
        // The listener added and then removed before registering must not hear anything.
        manager.removeListener(removed)

        manager.register(activity)
        // A listener is called with the app key, the configuration, the options and a null error,
        // so it records "app-key", the configuration, the options and "null".
        assertEquals(listOf("app-key $configuration $options null"), heard)

        manager.clearListeners()
        // After clearListeners the second register reaches no listener, so heard keeps its single
        // entry.
        manager.register(activity)
        assertEquals(1, heard.size)
    }

    @Test
    fun nobodySignedInIsError2() {
        // Overrides the sign-in done by setUp, so nobody is signed in.
        Gamebase.setSignedInUser(null, null)
        val (activity, manager) = newManager()
        val heard = mutableListOf<Int?>()
        manager.addListener(ToastPushRegisterListener { _, _, _, error -> heard += error?.code })

        assertEquals(2, manager.register(activity)?.code)
        // Error 2 reaches both the register callback and the listener. Both queries then fail with
        // 2, and getNotificationOptions gives null.
        assertEquals(listOf<Int?>(2), heard)
        assertEquals(2, answer { manager.queryPush(activity, it) }.second?.code)
        assertEquals(2, answer { manager.queryTokenInfo(activity, it) }.second?.code)
        assertNull(manager.getNotificationOptions(activity))
    }

    @Test
    fun typeWithoutAdapterFallsBackToFirstAvailable() {
        val (activity, manager) = newManager(PushProvider.Type.ADM)

        assertNull(manager.register(activity))
        // Registering with ADM succeeds, yet the token info reports FCM as its push type.
        assertEquals(PushProvider.Type.FCM, answer { manager.queryTokenInfo(activity, it) }.first?.pushType)
    }
}
