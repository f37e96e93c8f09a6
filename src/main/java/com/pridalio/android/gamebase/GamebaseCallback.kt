/*
 * Callback with no result: a null error means success, which is what Gamebase.isSuccess checks.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

fun interface GamebaseCallback {
    fun onCallback(error: GamebaseException?)
}
