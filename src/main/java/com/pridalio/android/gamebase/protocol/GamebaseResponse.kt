/*
 * Reads a reply with org.json's opt getters, so missing fields take defaults: an empty
 * transactionId, resultCode 0, and isSuccessful false, which makes isFailure true. Text that is
 * not a JSON object throws JSONException.
 */
package com.pridalio.android.gamebase.protocol

import org.json.JSONObject

/**
 * A reply of the game server, one JSON text frame: transactionId, isSuccessful, resultCode,
 * resultMessage, and the fields of the answer.
 */
class GamebaseResponse(json: String) {
    private val body = JSONObject(json)

    val transactionId: String = body.optString("transactionId")

    val resultCode: Int = body.optInt("resultCode")

    fun isFailure(): Boolean = !body.optBoolean("isSuccessful")

    fun getErrorMessage(): String = body.optString("resultMessage")

    fun getString(name: String): String? = if (body.has(name)) body.getString(name) else null
}
