/*
 * Builds its only view, a WebView, in code, and hands WebViewLauncher the close id from its intent
 * when the screen finishes.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The SDK's web view screen: loads the URL that WebViewLauncher gives it.
 */
class GamebaseWebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(WebViewLauncher.EXTRA_URL) ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // False when the screen is only being recreated, so the close callback waits for the real
        // exit.
        if (isFinishing) {
            WebViewLauncher.onClosed(intent.getIntExtra(WebViewLauncher.EXTRA_CLOSE_ID, 0))
        }
    }
}
