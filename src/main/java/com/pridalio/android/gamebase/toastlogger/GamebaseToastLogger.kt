/*
 * begin must run first to read the collector URL; until then, or when the URL is absent, report
 * only logs. Each report carries the shared GamebaseSystemInfo values, so a report sent before
 * GamebaseActivator.begin carries their defaults.
 */
package com.pridalio.android.gamebase.toastlogger

import android.content.Context
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.getMetaString
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Sends the SDK's error reports to the log collector whose address the app declares in its
 * manifest meta-data (COLLECTOR_URL_KEY): one POST with a JSON body per report, sent off the main
 * thread. Without that address, reports are only logged.
 */
object GamebaseToastLogger {
    private const val TAG = "GamebaseToastLogger"
    const val COLLECTOR_URL_KEY = "com.pridalio.android.gamebase.LOG_COLLECTOR_URL"

    /**
     * Lazy, so no OkHttpClient is built until a report has a collector to send to.
     */
    private val client by lazy { OkHttpClient() }

    @Volatile
    private var collectorUrl: String? = null

    /**
     * Calls back with error 3 of ManifestUtility when the collector's address is not declared.
     */
    fun begin(context: Context, callback: GamebaseCallback) {
        val (url, error) = getMetaString(context, COLLECTOR_URL_KEY, null)
        // Stored even when null, so a later begin without the key turns sending off.
        collectorUrl = url
        callback.onCallback(error)
    }

    fun report(api: String, message: String) {
        // Logged first, so every report reaches the log whether or not it is sent.
        Logger.w(TAG, "$api : $message")
        val url = collectorUrl ?: return
        val info = GamebaseSystemInfo.getInstance()
        // org.json drops keys put with null, so an unset storeCode is left out of the body.
        val body = JSONObject()
            .put("api", api)
            .put("message", message)
            .put("appId", info.appId)
            .put("appVersion", info.appVersion)
            .put("storeCode", info.storeCode)
            .put("sdkVersion", info.sdkVersion)
            .put("deviceModel", info.deviceModel)
            .put("osVersion", info.osVersion)
            .put("osCode", info.osCodeForGamebaseServer)
            .put("deviceCountryCode", info.countryCodeOfDevice)
            .put("usimCountryCode", info.countryCodeOfUSIM)
        val request = Request.Builder()
            .url(url)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // enqueue runs the call on OkHttp's own threads, so the caller never waits for the
        // network.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A failed send is logged once and not retried.
                Logger.w(TAG, "Report failed : $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is never read, but closing the response frees its connection for reuse.
                response.close()
            }
        })
    }
}
