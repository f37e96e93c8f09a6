/*
 * Uses the ContentProvider lifecycle to start the SDK when the app process starts. onCreate turns
 * on verbose logging, pre-initializes, starts the toast logger and the activator with the
 * provider's context, then drops logging to WARN. The data methods return null or 0.
 */
package com.pridalio.android.gamebase

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger

/**
 * Provider class that performs auto-initialization.
 * When starting the app, Gamebase SDK is automatically enabled.
 * @hide
 */
@Keep
class GamebaseInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Verbose logging covers only this startup sequence; it is lowered to WARN at the end of
        // onCreate.
        Logger.setLogLevel(Log.VERBOSE)
        GamebasePreInitializer.initialize()

        Logger.d(TAG, "Try to active Gamebase SDK.")
        // Without a context, neither the toast logger nor the activator is started, and only a
        // verbose message is logged.
        context?.let {
            GamebaseToastLogger.begin(it, InitProviderOnCreateCallback)
            GamebaseActivator.getInstance().begin(it)
        } ?: Logger.v(TAG, "Context should not be null.")

        Logger.setLogLevel(Log.WARN)

        return false
    }

    /**
     * This and the other data methods return null or 0, so the provider serves no content.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    companion object {

        private const val TAG = "GamebaseInitProvider"
    }
}
