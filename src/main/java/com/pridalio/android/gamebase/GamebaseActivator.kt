/*
 * Process-wide singleton that marks the SDK as active by holding an application context, never an
 * activity, so no screen is kept alive through it.
 */
package com.pridalio.android.gamebase

import android.content.Context

class GamebaseActivator private constructor() {
    @Volatile
    private var applicationContext: Context? = null

    val isActivated: Boolean
        get() = applicationContext != null

    /**
     * Keeps the application context and fills GamebaseSystemInfo from it.
     */
    fun begin(context: Context) {
        val appContext = context.applicationContext ?: context
        GamebaseSystemInfo.getInstance().initialize(appContext)
        // Set last, so isActivated reads true only once GamebaseSystemInfo has been filled.
        applicationContext = appContext
    }

    companion object {
        private val instance = GamebaseActivator()

        @JvmStatic
        fun getInstance(): GamebaseActivator = instance
    }
}
