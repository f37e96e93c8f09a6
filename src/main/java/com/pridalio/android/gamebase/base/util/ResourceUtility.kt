/*
 * Reads string and boolean values from the app's compiled resources by name, using a
 * MetaDataResult request to pick the key and resource type. readResource turns the name into a
 * resource id and then reads it with the getter that matches the request's subtype. It returns
 * EmptyResults when the id is 0 or the read throws NotFoundException. getResourceString and
 * getResourceBoolean return the value with a null error, or the caller's default with an error
 * carrying the missing-key message. The log flag controls all warnings.
 */
@file:JvmName("ResourceUtility")

package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.res.Resources
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * getIdentifier returns 0 when no resource with this name and type exists in the app's package.
 */
private val resourceIdLookup: (Context, String, String) -> Int = { context: Context, key: String, type: String ->
    context.resources.getIdentifier(key, type, context.packageName)
}
private val stringGetter: (Context, Int) -> String = { context: Context, resId: Int ->
    context.resources.getString(resId)
}
private val booleanGetter: (Context, Int) -> Boolean = { context: Context, resId: Int ->
    context.resources.getBoolean(resId)
}
private val keyFormatter: (String) -> String = { key: String ->
    "\"$key\" is not declared in the resources."
}

private fun logWarning(key: String, log: Boolean) {
    if (log) {
        Logger.w("ResourceUtility", keyFormatter(key))
    }
}

@Suppress("unused")
fun readResource(
    context: Context,
    res: MetaDataResult,
    log: Boolean = true
): MetaDataResult {
    val key = res.key
    // res.type limits the lookup to one resource type, so a string key cannot resolve to a bool
    // resource that has the same name.
    val resId = resourceIdLookup(context, key, res.type)
    if (resId == 0) {
        logWarning(key, log)
        return MetaDataResult.EmptyResults
    }

    try {
        return when (res) {
            is MetaDataResult.StringValue -> {
                MetaDataResult.StringValue(key, stringGetter(context, resId))
            }
            is MetaDataResult.BooleanValue -> {
                MetaDataResult.BooleanValue(key, booleanGetter(context, resId))
            }
            else -> {
                logWarning(key, log)
                res
            }
        }
    } catch (e: Resources.NotFoundException) {
        if(log) {
            e.printStackTrace()
        }
        logWarning(key, log)
        return MetaDataResult.EmptyResults
    }
}

@Suppress("unused")
fun getResourceString(context: Context, key: String, defaultValue: String?, log: Boolean = true): Pair<String?, GamebaseException?> {
    val result = readResource(context, MetaDataResult.StringValue(key), log)
    val metaValue = (result as? MetaDataResult.StringValue)?.value
    // Null or blank text, for example a string resource defined as "", falls back to defaultValue
    // with an error.
    if (metaValue.isNullOrBlank()) {
        logWarning(key, log)
        return Pair(defaultValue,
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", 3, keyFormatter(key)))
    }

    return Pair(metaValue, null)
}

@Suppress("unused")
fun getResourceBoolean(context: Context, key: String, defaultValue: Boolean, log: Boolean = true): Pair<Boolean, GamebaseException?> {
    val result = readResource(context, MetaDataResult.BooleanValue(key), log)
    val metaValue = (result as? MetaDataResult.BooleanValue)?.value ?: run {
        logWarning(key, log)
        return Pair(
            defaultValue,
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", 3, keyFormatter(key))
        )
    }

    return Pair(metaValue, null)
}
