/*
 * Picks a push adapter when constructed and forwards push registration, token and configuration
 * queries, and notification-option reads to it. The init block resolves a push type: the
 * configured one if its adapter class loads, otherwise the first loadable one. It then creates and
 * initializes the adapter through PushProvider; if that fails, pushable stays null. Every public
 * call first checks pushAdapterError and returns that error instead of reaching the adapter.
 * Registration outcomes go to the caller's callback and then to each listener that is a
 * ToastPushRegisterListener.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.util.StringUtility
import com.pridalio.android.gamebase.base.ProviderCreationException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.core.listener.ToastPushListener
import com.pridalio.android.gamebase.core.listener.ToastPushRegisterListener
import com.pridalio.android.gamebase.internal.LaunchingInfoObserver
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

class GamebaseToastPushManager(
    activity: Activity,
    pushTypeByConfiguration: String,
    private val initSettings: GamebaseToastPushInitSettings
) : LaunchingInfoObserver() {

    /**
     * A copy-on-write set, so notification iterates a snapshot while other threads add or remove
     * listeners.
     */
    private val listeners: MutableSet<ToastPushListener> = CopyOnWriteArraySet<ToastPushListener>()
    /**
     * Kotlin runs property initializers and init blocks in source order, so this null is set
     * before the init block below assigns the adapter. Moving the init block above this line would
     * let this initializer wipe out the adapter.
     */
    private var pushable: GamebaseToastPushable? = null

    // Push types whose adapter class is present on the classpath.
    private val availablePushTypes: List<String>
        get() {
            // Recomputed by reflection on every read, so the init block can scan the classpath up
            // to twice.
            val allPushTypes: List<String> = Utility.getStringsInClass(PushProvider.Type::class.java.name, true)
            val availablePushTypes = ArrayList<String>()

            for (type in allPushTypes) {
                try {
                    // The adapter class name comes from the lowercased type; for a type FCM the
                    // package segment is fcm and the class name begins with Push.
                    val className = "com.pridalio.android.gamebase.push." + type.lowercase(Locale.ROOT) + ".Push" + StringUtility.capitalize(type.lowercase(Locale.ROOT))
                    Class.forName(className)
                    availablePushTypes.add(type)
                } catch (ignored: ClassNotFoundException) {
                }
            }
            return availablePushTypes
        }

    private fun isPushTypeAvailable(pushType: String): Boolean {
        return this.availablePushTypes.contains(pushType)
    }

    private val isUserLoggedIn: Boolean
        get() {
            val userId = Gamebase.getUserID()
            // A null or blank user ID both count as logged out.
            return userId != null && userId.isNotBlank()
        }

    private val pushAdapterError: GamebaseException?
        get() {
            // The checks run in order and the first failure wins; with the SDK not initialized,
            // error 1 is reported even if the adapter is also missing.
            if (!Gamebase.isInitialized()) {
                return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 1)
            }
            if (pushable == null) {
                return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 10, "Push adapter is not exist")
            }
            if (!isUserLoggedIn) {
                return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 2)
            }
            return null
        }

    private fun notifyRegisterResultToListeners(appKey: String, pushConfiguration: PushConfiguration, notificationOptions: GamebaseNotificationOptions?, error: GamebaseException?) {
        // Filters into a separate list first, so only register listeners present at this moment
        // are called.
        val registerListeners = ArrayList<ToastPushRegisterListener>()
        for (listener in listeners) {
            if (listener is ToastPushRegisterListener) {
                registerListeners.add(listener)
            }
        }

        for (listener in registerListeners) {
            listener.onPushRegistered(appKey, pushConfiguration, notificationOptions, error)
        }
    }

    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d("GamebaseToastPush", "registerPush($pushConfiguration)")

        val error = this.pushAdapterError
        if (!Gamebase.isSuccess(error)) {
            if (callback != null) {
                callback.onCallback(error)
            }
            // Listeners hear about failures too, with the same error the callback received.
            this.notifyRegisterResultToListeners(initSettings.appKey, pushConfiguration, options, error)
            return
        }

        // The guard above has already ensured pushable is non-null. Both the callback and the
        // listeners run from the adapter's completion lambda, so their timing depends on the
        // adapter.
        pushable?.registerToken(activity, pushConfiguration, options) { registerError ->
            if (callback != null) {
                callback.onCallback(registerError)
            }
            notifyRegisterResultToListeners(
                initSettings.appKey,
                pushConfiguration,
                options,
                registerError
            )
        }
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        Logger.d("GamebaseToastPush", "queryPush()")

        val error = this.pushAdapterError
        if (!Gamebase.isSuccess(error)) {
            // Callers get null data together with the guard error.
            callback.onCallback(null, error)
            return
        }

        pushable?.queryPush(activity) { pushConfiguration, queryError ->
            callback.onCallback(pushConfiguration, queryError)
        }
    }

    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>) {
        Logger.d("GamebaseToastPush", "queryTokenInfo()")

        val error = this.pushAdapterError
        if (!Gamebase.isSuccess(error)) {
            callback.onCallback(null, error)
            return
        }

        pushable?.queryTokenInfo(activity) { tokenInfo, queryError ->
            callback.onCallback(tokenInfo, queryError)
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d("GamebaseToastPush", "getNotificationOptions()")

        val error = this.pushAdapterError
        if (!Gamebase.isSuccess(error)) {
            // Null is returned both for a failed guard and when the adapter itself returns null,
            // so callers cannot tell these apart.
            return null
        }

        return pushable?.getNotificationOptions(context)
    }

    fun addListener(listener: ToastPushListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ToastPushListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Launching-info updates are ignored; the adapter is chosen only once, at construction.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}

    init {
        Logger.d("GamebaseToastPush", "GamebaseToastPush.init($initSettings)")

        // Fall back to the first available push type when the configured one has no adapter.
        var initPushType: String? = pushTypeByConfiguration
        // Example: if the configuration says GCM but only the FCM adapter loads, initPushType
        // becomes FCM. If no adapter loads, it becomes null.
        if (!isPushTypeAvailable(pushTypeByConfiguration)) {
            val availablePushTypes = this.availablePushTypes
            initPushType = if (availablePushTypes.isNotEmpty()) availablePushTypes[0] else null
        }

        try {
            if (initPushType == null) {
                // Thrown on purpose so that a missing push type takes the same logged-and-ignored
                // path as a failed creation.
                throw NullPointerException()
            }
            val newPushable = PushProvider.newToastPushable(initPushType)
            newPushable.initialize(activity, initSettings)
            // Assigned only after initialize returns normally, so an adapter whose initialization
            // threw is never stored.
            pushable = newPushable
        } catch (e: RuntimeException) {
            // Any failure to create or initialize the adapter is only logged at verbose level; the
            // manager is still built, with pushable left null, so later calls report error 10.
            Logger.v("GamebaseToastPush", "This is not error : " + e.message)
        } catch (e: ProviderCreationException) {
            // ProviderCreationException gets its own catch, but it is handled the same way: logged
            // at verbose level, with pushable left null.
            Logger.v("GamebaseToastPush", "This is not error : " + e.message)
        } catch (e: Exception) {
            Logger.v("GamebaseToastPush", "This is not error : " + e.message)
        }
    }
}
