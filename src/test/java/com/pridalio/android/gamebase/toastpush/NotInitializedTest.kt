/*
 * Checks that when the SDK has never been started, register and both queries answer error 1 and
 * getNotificationOptions gives null. It uses newManager, register and answer from
 * GamebaseToastPushManagerTest.kt.
 */
package com.pridalio.android.gamebase.toastpush

import com.pridalio.android.gamebase.Gamebase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's start stays in effect in the Robolectric sandbox that all test classes of one
 * configuration share; this configuration differs, so this class gets a fresh sandbox where the
 * SDK was never started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pridalio.android.gamebase.toastpush"])
class NotInitializedTest {
    @After
    fun tearDown() {
        Gamebase.setSignedInUser(null, null)
    }

    @Test
    fun notInitializedIsError1() {
        // A user is signed in first, so the missing start is the only cause left for the error.
        Gamebase.setSignedInUser("user-1", "access-token")
        val (activity, manager) = newManager()
        // Confirms the fresh sandbox really has no started SDK before the calls are checked.
        assertFalse(Gamebase.isInitialized())

        assertEquals(1, manager.register(activity)?.code)
        assertEquals(1, answer { manager.queryPush(activity, it) }.second?.code)
        assertEquals(1, answer { manager.queryTokenInfo(activity, it) }.second?.code)
        assertNull(manager.getNotificationOptions(activity))
    }
}
