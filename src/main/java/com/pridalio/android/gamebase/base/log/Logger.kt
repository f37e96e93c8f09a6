/*
 * One volatile level gates v, d and w. It starts at WARN, so v and d write nothing until
 * setLogLevel lowers it.
 */
package com.pridalio.android.gamebase.base.log

import android.util.Log

/**
 * The SDK's log, written through android.util.Log. Levels are Android's, from Log.VERBOSE (2) up
 * to Log.ERROR (6); a message below the level set is not written.
 */
object Logger {
    @Volatile
    private var level = Log.WARN

    @JvmStatic
    fun getLogLevel(): Int = level

    /**
     * Any int is stored; a level above Log.ERROR silences all three.
     */
    @JvmStatic
    fun setLogLevel(level: Int) {
        this.level = level
    }

    @JvmStatic
    fun v(tag: String, message: String) = write(Log.VERBOSE, tag, message)

    @JvmStatic
    fun d(tag: String, message: String) = write(Log.DEBUG, tag, message)

    @JvmStatic
    fun w(tag: String, message: String) = write(Log.WARN, tag, message)

    private fun write(priority: Int, tag: String, message: String) {
        // For example, at WARN (5) a DEBUG (3) message is dropped and a WARN message passes.
        if (priority >= level) {
            Log.println(priority, tag, message)
        }
    }
}
