/*
 * Carries a domain and a code beside Exception's message and cause.
 */
package com.pridalio.android.gamebase.base

/**
 * An error of the SDK: the domain that raised it, its code, a message and the error it wraps.
 */
class GamebaseException(val domain: String, val code: Int, message: String?, cause: Throwable?) : Exception(message, cause) {
    override fun toString(): String {
        // For example, domain test, code 7 and message request failed give
        // GamebaseException{domain=test, code=7, message=request failed}.
        return "GamebaseException{domain=$domain, code=$code, message=$message" + (cause?.let { ", cause=$it" } ?: "") + "}"
    }
}
