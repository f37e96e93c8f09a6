/*
 * Holds the app key given to GamebaseToastPushable.initialize.
 */
package com.pridalio.android.gamebase.base.push

data class GamebaseToastPushInitSettings(val appKey: String)
