/*
 * Callers add parameters, then GamebaseWebSocket calls toJson with each transaction id. Every call
 * builds a new envelope around the same parameters object.
 */
package com.pridalio.android.gamebase.auth.request

import org.json.JSONObject

/**
 * A request that GamebaseWebSocket sends to the game server as one JSON text frame.
 */
open class AuthRequest(
    private val apiId: String,
    private val accessToken: String?,
    private val apiVersion: String,
    private val appId: String
) {
    private val parameters = JSONObject()

    /**
     * A second value under the same name replaces the first.
     */
    fun putParameter(name: String, value: Any) {
        parameters.put(name, value)
    }

    fun toJson(transactionId: String): String {
        // org.json drops a key whose value is put as null, so a null accessToken is left out of
        // the frame.
        return JSONObject()
            .put("transactionId", transactionId)
            .put("apiId", apiId)
            .put("apiVersion", apiVersion)
            .put("appId", appId)
            .put("accessToken", accessToken)
            .put("parameters", parameters)
            .toString()
    }
}
