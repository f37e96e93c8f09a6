/*
 * Turns GamebaseWebSocket's callback into a suspend call. The coroutine waits until a reply, a
 * close or a failure answers the request, and it sets no timeout of its own. GamebaseWebSocket
 * calls each waiter at most once, which resume requires.
 */
package com.pridalio.android.gamebase.auth.ticket

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.request.ShortTermTicketRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Asks the server for a short-term ticket of the signed-in user and waits for its reply: the
 * ticket, or the error of the socket or of the server.
 */
suspend fun requestTicketUsingAccessToken(webSocket: GamebaseWebSocket, userId: String, purpose: String, expiresIn: Int): Pair<String?, GamebaseException?> {
    val request = ShortTermTicketRequest(userId, purpose, expiresIn)
    return suspendCoroutine { continuation ->
        webSocket.request(request) { response, error ->
            continuation.resume(
                when {
                    error != null -> Pair(null, error)
                    // When error is null, GamebaseWebSocket always passes a response. A server
                    // failure keeps the server's resultCode and resultMessage. A success yields
                    // the ticket field, or null when the reply has none.
                    response!!.isFailure() -> Pair(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.ticket", response.resultCode, response.getErrorMessage()))
                    else -> Pair(response.getString("ticket"), null)
                }
            )
        }
    }
}
