package com.pridalio.android.gamebase.base.push.data

/** How a notification is shown: also while the app is in the foreground, and with a badge. */
data class GamebaseNotificationOptions(val foregroundEnabled: Boolean, val badgeEnabled: Boolean)
