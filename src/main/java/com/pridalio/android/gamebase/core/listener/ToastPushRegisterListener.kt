/*
 * A fun interface, so Kotlin callers can pass a lambda. Besides the error, it gets the app key,
 * the consent flags and the notification options that the result is about.
 */
package com.pridalio.android.gamebase.core.listener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/** Hears the result of each push registration; error is null on success. */
fun interface ToastPushRegisterListener : ToastPushListener {
    fun onPushRegistered(appKey: String, configuration: PushConfiguration, options: GamebaseNotificationOptions?, error: GamebaseException?)
}
