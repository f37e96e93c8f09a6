package com.pridalio.android.gamebase.base.push.data

/** The device token registered for a user, and the push type that issued it. */
data class GamebasePushTokenInfo(val pushType: String, val token: String, val userId: String)
