/*
 * Builds an "issueShortTermTicket" auth request with the current access token, server API version
 * and app id, then adds the user id, purpose and a bounded lifetime as parameters.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo

class ShortTermTicketRequest(userId: String, purpose: String, expiresIn: Int) :
    AuthRequest(
        "issueShortTermTicket",
        Gamebase.getAccessToken(),
        GamebaseSystemInfo.getInstance().serverApiVersion!!,
        GamebaseSystemInfo.getInstance().appId
    ) {

    /**
     * For example, an expiresIn of 0 is sent as 1 and 600 as 300.
     */
    init {
        putParameter("userId", userId)
        putParameter("purpose", purpose)
        // Clamp the ticket lifetime to the range 1..300
        putParameter("expiresIn", if (expiresIn < 1) 1 else if (expiresIn > 300) 300 else expiresIn)
    }
}
