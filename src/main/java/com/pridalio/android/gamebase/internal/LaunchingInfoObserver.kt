/*
 * Subclasses must implement onLaunchingInfoUpdate to receive each new LaunchingInfo.
 */
package com.pridalio.android.gamebase.internal

import com.pridalio.android.gamebase.launching.data.LaunchingInfo

abstract class LaunchingInfoObserver {
    abstract fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo)
}
