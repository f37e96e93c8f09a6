/*
 * Builds a customer-service contact URL and can open it in a web view. The connection web socket
 * comes from onConnectionReady and the service type and base URL come from onLaunchingInfoUpdate;
 * a URL request fails until both have been supplied. requestContactUrl checks these values and
 * access synchronously, then finishes in a coroutine that may fetch a ticket and build the query
 * string. openContact suspends on that request, shows the web view, and uses webViewShown so only
 * one contact view is open at a time.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.requestTicketUsingAccessToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.coroutine.CoroutineRunner
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callback.AbstractGamebaseCallback
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.internal.LaunchingInfoObserver
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.cancel

/**
 * @hide
 */
class ContactManager : LaunchingInfoObserver() {
    /**
     * Blocks opening a second contact web view. It is set when an open starts and cleared when the
     * URL request fails or the view closes.
     */
    val webViewShown = AtomicBoolean(false)
    /**
     * Stays null until onConnectionReady runs; while null, every URL request fails at once with
     * code 1.
     */
    private var webSocket: GamebaseWebSocket? = null
    /**
     * Both values are overwritten on each launching info update; an empty or null csUrl makes
     * requests fail with code 6911.
     */
    private var csType: String? = null
    private var csUrl: String? = null

    fun requestContactUrl(contactConfiguration: ContactConfiguration, callback: GamebaseDataCallback<String>) {
        Logger.d(TAG, "requestContactURL(${contactConfiguration.userName})")
        requestContactUrlInternal(webSocket, csType, csUrl, contactConfiguration, callback)
    }

    /**
     * The values are passed in as a snapshot of the fields at call time. The checks run in order
     * (web socket, base URL, access), and each failure calls back synchronously and returns before
     * any coroutine starts.
     */
    private fun requestContactUrlInternal(webSocket: GamebaseWebSocket?, csType: String?, csUrl: String?, contactConfiguration: ContactConfiguration, callback: GamebaseDataCallback<String>) {
        if (webSocket == null) {
            Logger.w(TAG, "CS URL error : " + "WebSocket is null")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", 1, "WebSocket is null"))
            return
        }

        if (csUrl.isNullOrEmpty()) {
            Logger.w(TAG, "CS URL error : " + "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console.")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", 6911, "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."))
            return
        }

        val userId = Gamebase.getUserID()
        // The first component decides below whether a ticket is fetched and added to the query; a
        // non-success second component is handed straight to the callback.
        val (authenticateTicket, authTicketError) = checkContactAccess(csType, userId, Gamebase.getAccessToken())

        if (!Gamebase.isSuccess(authTicketError)) {
            Logger.w(TAG, "CS URL error : $authTicketError")
            callback.onCallback(null, authTicketError)
            return
        }

        // From here the result arrives asynchronously through executeCallback, not on the caller's
        // stack.
        CoroutineRunner.runOperationForToast("GamebaseContact.requestContactURL") {
            val systemInfoMap = GamebaseSystemInfo.getInstance()
            val queryParamsMap = buildContactParams(csType, systemInfoMap)

            if (authenticateTicket) {
                // The ticket is requested over the web socket with the purpose "openContact". Any
                // failure is wrapped in a 6912 error and ends the coroutine.
                val (ticket, ticketError) = requestTicketUsingAccessToken(webSocket, userId, "openContact", 10)

                if (!Gamebase.isSuccess(ticketError)) {
                    Logger.d(TAG, "CS URL error : $ticketError")
                    AbstractGamebaseCallback.executeCallback(callback, null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseContact", 6912, ticketError))
                    this.cancel()
                    return@runOperationForToast
                }
                // A successful ticket result is assumed to hold a non-null ticket; the !! throws
                // otherwise.
                queryParamsMap["ticket"] = ticket!!
                queryParamsMap["purpose"] = "openContact"
                queryParamsMap["userId"] = userId
            }

            val userName = contactConfiguration.userName
            if (userName != null) {
                // Only the user name is passed through encodeQueryValue here; the other values are
                // added as they are.
                queryParamsMap["userName"] = encodeQueryValue(userName)
            }

            val queryString = joinQueryParams(queryParamsMap)
            // The joined parameters are appended to the base URL from launching info to form the
            // address given to the callback.
            val resultUrl = csUrl.concatQuery(queryString)
            Logger.d(TAG, "CS URL : $resultUrl")
            AbstractGamebaseCallback.executeCallback(callback, resultUrl, null)
        }
    }

    fun openContact(activity: Activity, contactRequestConfiguration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        CoroutineRunner.runOperationForToast("GamebaseContact.openContact") {
            // The first call flips the flag from false to true and continues. A second call while
            // a view is open sees true, reports 6913 and leaves the flag set.
            if (!webViewShown.compareAndSet(false, true)) {
                Logger.w(TAG, "Close contact view : " + "Gamebase Contact WebView is already shown. Try to make and show it again. It can be multiple web views shown.")
                AbstractGamebaseCallback.executeCallback(onCloseCallback, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", 6913, "Gamebase Contact WebView is already shown. Try to make and show it again. It can be multiple web views shown."))
                this.cancel()
                return@runOperationForToast
            }

            // Turns the callback-based URL request into a suspending call. It works whether
            // requestContactUrl answers synchronously on an early error or later from its own
            // coroutine.
            val (url, urlError) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestContactUrl(contactRequestConfiguration, object : GamebaseDataCallback<String> {
                    override fun onCallback(data: String?, exception: GamebaseException?) {
                        continuation.resume(Pair(data, exception))
                    }
                })
            }

            if (!Gamebase.isSuccess(urlError)) {
                // The flag is cleared here so that a later openContact can try again after a
                // failed URL request.
                webViewShown.set(false)
                Logger.w(TAG, "Close contact view : $urlError")
                AbstractGamebaseCallback.executeCallback(onCloseCallback, urlError)
                this.cancel()
                return@runOperationForToast
            }

            val contactWebViewConfiguration = GamebaseWebViewConfiguration.Builder().build()

            WebViewLauncher.show(activity, url!!, contactWebViewConfiguration, object : GamebaseCallback {
                override fun onCallback(error: GamebaseException?) {
                    // The flag is cleared whenever the web view reports closing, with or without
                    // an error.
                    webViewShown.set(false)
                    Logger.w(TAG, "Close contact view" + if (error == null) " : succeeded" else " : $error")
                    AbstractGamebaseCallback.executeCallback(onCloseCallback, error)
                }
            }, null, null)
        }
    }

    fun onConnectionReady(webSocket: GamebaseWebSocket) {
        this.webSocket = webSocket
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }

    companion object {
        private const val TAG = "GamebaseContact"
    }
}
