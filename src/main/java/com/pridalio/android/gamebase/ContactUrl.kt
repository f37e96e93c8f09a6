/*
 * Decides whether a contact page may be opened and builds its query string from a cs type string.
 * Both checkContactAccess and buildContactParams parse the type the same way: a null or empty type
 * becomes NONE, and an unknown name becomes NOT_DEFINED. buildContactParams gives URL-encoded
 * values, joinQueryParams turns them into an "&k=v" string, and concatQuery adds that string to a
 * base URL with "?" or "&".
 */
package com.pridalio.android.gamebase

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.net.URI
import java.net.URLEncoder

internal fun encodeQueryValue(value: String): String = value.encode()

private fun String.encode(): String = URLEncoder.encode(this, "utf-8")

/**
 * valueOf is case-sensitive, so "gamebase" becomes NOT_DEFINED rather than GAMEBASE.
 */
private fun parseContactUrlType(csType: String?): ContactUrlType {
    if (csType.isNullOrEmpty()) {
        return ContactUrlType.NONE
    }
    return try {
        ContactUrlType.valueOf(csType)
    } catch (e: IllegalArgumentException) {
        ContactUrlType.NOT_DEFINED
    }
}

/**
 * Returns whether access is allowed plus an optional error, and only TOAST while logged out
 * carries an error. Null, empty or unknown types fall to the else branch, which logs and reports
 * the type.
 */
internal fun checkContactAccess(csType: String?, userId: String?, accessToken: String?): Pair<Boolean, GamebaseException?> {
    // A user counts as logged out if either the user ID or the token is null or empty.
    val isNotLoggedIn = userId.isNullOrEmpty() || accessToken.isNullOrEmpty()

    return when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE ->
            if (isNotLoggedIn) {
                Pair(false, null)
            } else {
                Pair(true, null)
            }
        ContactUrlType.TOAST ->
            if (isNotLoggedIn) {
                val errorMessage = "csType is 'TOAST', but not logged in."
                Logger.w("GamebaseContact", errorMessage)
                Pair(false, GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseContact",
                        2,
                        errorMessage))
            } else {
                Pair(true, null)
            }
        // CUSTOM is refused here whether or not the user is logged in.
        ContactUrlType.CUSTOM -> Pair(false, null)
        else -> {
            val msg = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", msg)
            ErrorReporter.report("GamebaseContact.requestContactURL", msg)
            Pair(false, null)
        }
    }
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun buildContactParams(csType: String?, gamebaseSystemInfo: GamebaseSystemInfo): HashMap<String, String> {
    val result = HashMap<String, String>()

    when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE -> {
            val store = gamebaseSystemInfo.storeCode
            // storeCode is the only optional key, and it is left out entirely when null.
            if (store != null) {
                result["storeCode"] = store.encode()
            }
            result["clientVersion"] = gamebaseSystemInfo.appVersion.encode()
            result["sdkVersion"] = gamebaseSystemInfo.sdkVersion.encode()
            result["deviceModel"] = gamebaseSystemInfo.deviceModel.encode()
            result["osVersion"] = gamebaseSystemInfo.osVersion.encode()
            result["deviceCountryCode"] = gamebaseSystemInfo.countryCodeOfDevice.encode()
            result["usimCountryCode"] = gamebaseSystemInfo.countryCodeOfUSIM.encode()
            // osCode is read from GamebaseSystemInfo.getInstance(), not from the
            // gamebaseSystemInfo argument.
            result["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encode()
        }
        else -> {
            // Other types: no system info params
        }
    }

    return result
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun joinQueryParams(params: Map<String, String>?): String {
    if (params.isNullOrEmpty()) {
        return ""
    }

    // Each entry gets a leading "&", so {a=1, b=2} gives "&a=1&b=2" in the map's iteration order.
    // Values are joined as given, so callers must encode them first.
    return params.map { entry ->
        "&" + entry.key + "=" + entry.value
    }.reduce { acc, s ->
        acc + s
    }
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun String.concatQuery(query: String?): String {
    // One leading "&" is removed, so "&a=1" and "a=1" give the same result.
    val queryWithoutAmpersand = if (query.isNullOrEmpty()) {
        ""
    } else if (query.startsWith("&")) {
        query.substring(1)
    } else {
        query
    }

    if (queryWithoutAmpersand.isEmpty()) {
        return this
    }

    val uri = URI(this)
    return if (uri.query.isNullOrEmpty()) {
        "$this?$queryWithoutAmpersand"
    } else {
        "$this&$queryWithoutAmpersand"
    }
}
