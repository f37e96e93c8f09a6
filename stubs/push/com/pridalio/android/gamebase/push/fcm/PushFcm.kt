// Stand-in for the FCM push adapter module, which the app adds, and for the device's push service
// and push server behind it. It lives on the test class path only.
package com.pridalio.android.gamebase.push.fcm

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import java.util.UUID

class PushFcm : GamebaseToastPushable {
    private class Registration(val configuration: PushConfiguration, val options: GamebaseNotificationOptions?)

    // All state is per instance; the manager creates one adapter per manager.
    private var appKey: String? = null
    private var token: String? = null
    private val registrations = HashMap<String?, Registration>()

    override fun initialize(activity: Activity, settings: GamebaseToastPushInitSettings) {
        appKey = settings.appKey
    }

    override fun registerToken(activity: Activity, configuration: PushConfiguration, options: GamebaseNotificationOptions?, callback: GamebaseCallback) {
        // The push service issues the token for this app once; later registrations reuse it.
        if (token == null) {
            token = "$appKey-" + UUID.randomUUID()
        }
        registrations[Gamebase.getUserID()] = Registration(configuration, options)
        callback.onCallback(null)
    }

    override fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        val registration = registrations[Gamebase.getUserID()]
        callback.onCallback(registration?.configuration, if (registration == null) notRegistered() else null)
    }

    override fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>) {
        val userId = Gamebase.getUserID()
        val token = token
        if (userId == null || token == null || !registrations.containsKey(userId)) {
            callback.onCallback(null, notRegistered())
            return
        }
        callback.onCallback(GamebasePushTokenInfo(PushProvider.Type.FCM, token, userId), null)
    }

    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        return registrations[Gamebase.getUserID()]?.options
    }

    private fun notRegistered() = GamebaseError.newErrorWithAppendMessage(PushFcm::class.java.name, 1, "Nothing is registered for the user")
}
