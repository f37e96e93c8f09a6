/*
 * Helpers shared by the test classes. declare writes versionName and the given meta-data into
 * Robolectric's package manager. start declares the app id, the store code and, optionally, the
 * collector address, then creates GamebaseInitProvider so the SDK starts with those values, as
 * GamebaseStartTest checks. idleUntil lets callbacks posted to the main thread run.
 */
package com.pridalio.android.gamebase

import android.os.Bundle
import android.os.Looper
import com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the game app: declares its manifest meta-data and versionName, then lets the host create
 * GamebaseInitProvider as Android does at launch.
 */
object TestApp {
    const val APP_ID = "test-app-id"
    const val STORE_CODE = "GG"
    const val VERSION_NAME = "2.4.1"

    fun declare(vararg metaData: Pair<String, Any>) {
        val app = RuntimeEnvironment.getApplication()
        val packageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        packageInfo.versionName = VERSION_NAME
        // Replaces the whole meta-data bundle, so keys from an earlier call are gone. A Boolean
        // value is stored as a boolean; anything else is stored as its toString, so "test.bool" to
        // true is put with putBoolean.
        packageInfo.applicationInfo!!.metaData = Bundle().apply { metaData.forEach { (key, value) -> if (value is Boolean) putBoolean(key, value) else putString(key, value.toString()) } }
    }

    /** The start with the app's id and store code declared, and the collector's address when given. */
    fun start(collectorUrl: String? = null) {
        val metaData = mutableListOf<Pair<String, Any>>(GamebaseSystemInfo.APP_ID_KEY to APP_ID, GamebaseSystemInfo.STORE_CODE_KEY to STORE_CODE)
        // The collector key is added only when a URL is given, so start() alone leaves error
        // reports unsent.
        collectorUrl?.let { metaData += GamebaseToastLogger.COLLECTOR_URL_KEY to it }
        declare(*metaData.toTypedArray())
        Robolectric.setupContentProvider(GamebaseInitProvider::class.java)
    }

    /** Runs the main looper until the condition holds (the SDK calls back on the main thread). */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Ten seconds after entry, check throws IllegalStateException("timed out") instead of
            // looping forever.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The 5 ms pause gives worker threads, such as servers answering requests, time to
            // post their results before the next idle.
            Thread.sleep(5)
        }
    }
}
