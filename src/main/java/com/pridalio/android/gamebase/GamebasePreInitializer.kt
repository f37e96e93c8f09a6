/*
 * Its initialize needs no Context, so it can run before GamebaseActivator.begin; it only writes
 * the API version into the shared GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase

/**
 * Sets what needs no context, before the SDK is activated.
 */
object GamebasePreInitializer {
    /** The version of the server API that this SDK speaks. */
    private const val SERVER_API_VERSION = "v1.0"

    fun initialize() {
        GamebaseSystemInfo.getInstance().serverApiVersion = SERVER_API_VERSION
    }
}
