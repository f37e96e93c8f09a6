/*
 * show files the close callback under a new id and sends that id in the intent.
 * GamebaseWebViewActivity returns the id through onClosed when it finishes. onClosed removes the
 * callback before calling it, so each callback fires once. A screen that never finishes leaves its
 * callback in the map.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Intent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shows a URL in the SDK's web view screen, GamebaseWebViewActivity. The close callback gets null
 * when that screen finishes.
 */
object WebViewLauncher {
    internal const val EXTRA_URL = "com.pridalio.android.gamebase.webview.URL"
    internal const val EXTRA_CLOSE_ID = "com.pridalio.android.gamebase.webview.CLOSE_ID"

    private val lastCloseId = AtomicInteger()
    private val closeCallbacks = ConcurrentHashMap<Int, GamebaseCallback>()

    fun show(activity: Activity, url: String, configuration: GamebaseWebViewConfiguration, closeCallback: GamebaseCallback, reserved1: Any?, reserved2: Any?) {
        val closeId = lastCloseId.incrementAndGet()
        closeCallbacks[closeId] = closeCallback
        activity.startActivity(
            Intent(activity, GamebaseWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_CLOSE_ID, closeId)
        )
    }

    internal fun onClosed(closeId: Int) {
        // Ids start at 1, so 0, the default for an intent without the extra, finds nothing.
        closeCallbacks.remove(closeId)?.onCallback(null)
    }
}
