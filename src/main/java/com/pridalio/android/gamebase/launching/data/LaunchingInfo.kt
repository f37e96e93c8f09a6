package com.pridalio.android.gamebase.launching.data

/**
 * The launching values that the SDK's parts read: the customer-service type and URL.
 */
data class LaunchingInfo(val csType: String?, val csUrl: String?)
