/*
 * One eagerly created instance is shared by the SDK and starts with empty strings and a null
 * storeCode. GamebaseActivator.begin calls initialize to fill the values, and
 * GamebasePreInitializer sets serverApiVersion. GamebaseToastLogger copies the values into each
 * report. Any value read before initialize runs is still its default.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import com.pridalio.android.gamebase.base.util.getMetaString
import java.util.Locale

/**
 * The app's and the device's values that the SDK sends to its servers. The app's values come from
 * its manifest meta-data (APP_ID_KEY, STORE_CODE_KEY) and its versionName.
 */
class GamebaseSystemInfo private constructor() {
    var appId: String = ""
        private set
    var storeCode: String? = null
        private set
    var appVersion: String = ""
        private set
    val sdkVersion: String = SDK_VERSION
    var deviceModel: String = ""
        private set
    var osVersion: String = ""
        private set
    var countryCodeOfDevice: String = ""
        private set
    var countryCodeOfUSIM: String = ""
        private set
    val osCodeForGamebaseServer: String = "ANDROID"

    /** Null until GamebasePreInitializer has run. */
    var serverApiVersion: String? = null
        internal set

    /**
     * Every call re-reads all values, so a later call overwrites an earlier one.
     */
    internal fun initialize(context: Context) {
        appId = getMetaString(context, APP_ID_KEY, "").first ?: ""
        // Passes null as the default, so storeCode, unlike appId, can stay null.
        storeCode = getMetaString(context, STORE_CODE_KEY, null).first
        // versionName may be null and an unknown package throws; both cases end as an empty
        // appVersion.
        appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: ""
        deviceModel = Build.MODEL ?: ""
        osVersion = Build.VERSION.RELEASE ?: ""
        countryCodeOfDevice = Locale.getDefault().country
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // With no telephony service or no SIM country the value is empty; otherwise it is
        // uppercased with Locale.ROOT, so "kr" becomes "KR".
        countryCodeOfUSIM = telephonyManager?.simCountryIso?.uppercase(Locale.ROOT) ?: ""
    }

    companion object {
        const val SDK_VERSION = "1.0.0"
        const val APP_ID_KEY = "com.pridalio.android.gamebase.APP_ID"
        const val STORE_CODE_KEY = "com.pridalio.android.gamebase.STORE_CODE"

        private val instance = GamebaseSystemInfo()

        @JvmStatic
        fun getInstance(): GamebaseSystemInfo = instance
    }
}
