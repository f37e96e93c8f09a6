/*
 * PushProvider.newToastPushable creates an implementation by class name, one per push type.
 * Results come back through GamebaseCallback or GamebaseDataCallback. The exception is
 * getNotificationOptions, which answers at once and may return null.
 */
package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

/**
 * A push adapter: registers the device's token with the push server and answers what is
 * registered for the signed-in user.
 */
interface GamebaseToastPushable {
    fun initialize(activity: Activity, settings: GamebaseToastPushInitSettings)

    /**
     * options may be null; the callback gets a null error on success.
     */
    fun registerToken(activity: Activity, configuration: PushConfiguration, options: GamebaseNotificationOptions?, callback: GamebaseCallback)

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>)

    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>)

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions?
}
