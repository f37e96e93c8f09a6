/*
 * Result callback: GamebaseWebSocket passes data with a null exception, or null data with an
 * exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

fun interface GamebaseDataCallback<T> {
    fun onCallback(data: T?, exception: GamebaseException?)
}
