/*
 * Reads string and boolean values from the application's manifest meta-data, using a
 * MetaDataResult request object to choose the key and the kind of value. readMetaData reads the
 * meta-data bundle and returns a filled result of the request's subtype, or EmptyResults when the
 * key is absent or the lookup throws. getMetaString and getMetaBoolean call it and return the
 * value with a null error, or the caller's default with an error carrying the missing-key message.
 * The log flag controls every warning and stack trace.
 */
@file:JvmName("ManifestUtility")

package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

private val keyFormatter: (String) -> String = { key: String -> "\"$key\" is not declared in the manifest meta-data." }


private fun logWarning(key: String, log: Boolean) {
    if (log)
        Logger.w("ManifestUtility", keyFormatter(key))
}

@Suppress("unused")
fun readMetaData(
    context: Context,
    res: MetaDataResult,
    log: Boolean = true
): MetaDataResult {
    val key = res.key

    try {
        val packageInfo =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = packageInfo.metaData

        // An absent key returns EmptyResults before any typed read, so the false that getBoolean
        // gives for a missing key is never returned as a real value.
        if (metaData.containsKey(key).not()) {
            logWarning(key, log)
            return MetaDataResult.EmptyResults
        }

        return when (res) {
            is MetaDataResult.StringValue -> {
                // A key that exists but holds a non-string value reads as null here and becomes
                // "", which getMetaString then treats as missing.
                MetaDataResult.StringValue(key, metaData.getString(key) ?: "")
            }
            is MetaDataResult.BooleanValue -> {
                MetaDataResult.BooleanValue(key, metaData.getBoolean(key))
            }
            else -> {
                logWarning(key, log)
                res
            }
        }
    } catch (e: Exception) {
        if (log) {
            e.printStackTrace()
        }
        logWarning(key, log)
        return MetaDataResult.EmptyResults
    }
}

@Suppress("unused")
fun getMetaString(context: Context, key: String, defaultValue: String?, log: Boolean = true): Pair<String?, GamebaseException?> {
    val result = readMetaData(context, MetaDataResult.StringValue(key), log)
    val metaValue = (result as? MetaDataResult.StringValue)?.value
    // Blank text such as "" or "  " counts as missing, so the default is returned together with an
    // error.
    if (metaValue.isNullOrBlank()) {
        logWarning(key, log)
        return Pair(
            defaultValue,
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", 3, keyFormatter(key))
        )
    }
    return Pair(metaValue, null)
}

@Suppress("unused")
fun getMetaBoolean(context: Context, key: String, defaultValue: Boolean, log: Boolean = true): Pair<Boolean, GamebaseException?> {
    val result = readMetaData(context, MetaDataResult.BooleanValue(key), log)
    // A result that is not a BooleanValue, such as EmptyResults, makes the cast null, and the run
    // block returns the default early.
    val metaValue = (result as? MetaDataResult.BooleanValue)?.value ?: run {
        logWarning(key, log)
        return Pair(
            defaultValue, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", 3, keyFormatter(key))
        )
    }

    return Pair(metaValue, null)
}
