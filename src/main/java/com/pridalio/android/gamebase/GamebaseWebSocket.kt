/*
 * connect must report success before request can send; before that, and after a close or failure,
 * request fails at once with SOCKET_ERROR. The waiters map is shared by the caller's thread and
 * OkHttp's listener thread. Each waiter is therefore removed from the map before it is called, so
 * a reply, a failed send and a close can race without any waiter being called twice. Nothing here
 * reconnects: after a close, connect must be called again.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.request.AuthRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.protocol.GamebaseResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The SDK's connection to the game server, a WebSocket to the address its caller gives. Each
 * request goes out as one JSON text frame with a new transaction id, and the reply that carries
 * the same id goes to that request's waiter. A closed or failed socket gives every waiter an error.
 */
class GamebaseWebSocket(private val serverUrl: String) {
    private val client = OkHttpClient()
    private val waiters = ConcurrentHashMap<String, GamebaseDataCallback<GamebaseResponse>>()
    /**
     * incrementAndGet makes the first id 1, then 2 and so on, each unique within this instance.
     */
    private val lastTransactionId = AtomicLong()

    @Volatile
    private var socket: WebSocket? = null

    /**
     * Calls back once: null when the socket opens, or the error when it can't.
     */
    fun connect(callback: GamebaseCallback) {
        client.newWebSocket(Request.Builder().url(serverUrl).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Set before calling back, so a request made inside the callback can already send.
                socket = webSocket
                callback.onCallback(null)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val response = GamebaseResponse(text)
                // A reply whose id has no waiter, such as a second reply for the same id, is
                // dropped.
                waiters.remove(response.transactionId)?.onCallback(response, null)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                closed("WebSocket is closed : $code $reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Read before closed clears socket. A failure before onOpen must still answer
                // connect, while a failure after onOpen comes when connect was already answered.
                val wasOpen = socket != null
                closed("WebSocket failed : $t")
                if (!wasOpen) {
                    callback.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, SOCKET_ERROR, "WebSocket failed : $t"))
                }
            }
        })
    }

    fun request(request: AuthRequest, callback: GamebaseDataCallback<GamebaseResponse>) {
        val transactionId = lastTransactionId.incrementAndGet().toString()
        // Registered before sending, so a reply that arrives before send returns still finds its
        // waiter.
        waiters[transactionId] = callback
        val webSocket = socket
        if (webSocket == null || !webSocket.send(request.toJson(transactionId))) {
            waiters.remove(transactionId)?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, SOCKET_ERROR, "WebSocket is not connected."))
        }
    }

    private fun closed(message: String) {
        socket = null
        for (transactionId in waiters.keys) {
            waiters.remove(transactionId)?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, SOCKET_ERROR, message))
        }
    }

    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseWebSocket"
        const val SOCKET_ERROR = 110
    }
}
