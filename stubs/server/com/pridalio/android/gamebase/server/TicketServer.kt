/*
 * Stand-in for the game server that issues short-term tickets, which can't be had here: a
 * WebSocket server on the loopback (okhttp's MockWebServer with a WebSocket upgrade). It answers
 * issueShortTermTicket with a new random ticket for the given user and purpose, a failure when the
 * access token is missing, and a failure for any other api.
 */
package com.pridalio.android.gamebase.server

import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

class TicketServer {
    private val server = MockWebServer()

    /** The requests as the server received them, oldest first. */
    val received = CopyOnWriteArrayList<JSONObject>()

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = JSONObject(text)
            received += request
            val parameters = request.optJSONObject("parameters") ?: JSONObject()
            val reply = JSONObject().put("transactionId", request.optString("transactionId"))
            when {
                request.optString("apiId") != "issueShortTermTicket" ->
                    reply.put("isSuccessful", false).put("resultCode", 404).put("resultMessage", "Unknown api : ${request.optString("apiId")}")
                request.optString("accessToken").isEmpty() ->
                    reply.put("isSuccessful", false).put("resultCode", 401).put("resultMessage", "Access token is missing.")
                else ->
                    reply.put("isSuccessful", true).put("resultCode", 0)
                        .put("ticket", UUID.randomUUID().toString())
                        .put("userId", parameters.optString("userId"))
                        .put("purpose", parameters.optString("purpose"))
            }
            webSocket.send(reply.toString())
        }
    }

    /** Starts on a free loopback port and gives the address to connect to. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().withWebSocketUpgrade(listener)
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        return "ws://${server.hostName}:${server.port}/"
    }

    fun shutdown() = server.shutdown()
}
