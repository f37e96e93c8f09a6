/*
 * Factories for GamebaseException, static when called from Java. They differ only in message and
 * cause, and the two-argument form sets neither.
 */
package com.pridalio.android.gamebase.base

object GamebaseError {
    @JvmStatic
    fun newError(domain: String, code: Int): GamebaseException = GamebaseException(domain, code, null, null)

    /**
     * The new error takes the message of the error it wraps.
     */
    @JvmStatic
    fun newError(domain: String, code: Int, cause: Throwable?): GamebaseException = GamebaseException(domain, code, cause?.message, cause)

    /**
     * Takes the message as given and sets no cause.
     */
    @JvmStatic
    fun newErrorWithAppendMessage(domain: String, code: Int, message: String): GamebaseException = GamebaseException(domain, code, message, null)
}
