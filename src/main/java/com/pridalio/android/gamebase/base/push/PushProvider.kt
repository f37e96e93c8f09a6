/*
 * Picks a push adapter by type at run time, so each adapter's module only needs to be on the class
 * path. A missing adapter surfaces as ProviderCreationException.
 */
package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ProviderCreationException
import com.pridalio.android.gamebase.base.util.StringUtility
import java.util.Locale

object PushProvider {
    /** The push types; each has its adapter in a module of its own. */
    object Type {
        const val FCM = "FCM"
        const val ADM = "ADM"
    }

    /**
     * Creates the adapter of [type], com.pridalio.android.gamebase.push.<type>.Push<Type>.
     */
    @JvmStatic
    @Throws(ProviderCreationException::class)
    fun newToastPushable(type: String): GamebaseToastPushable {
        // Locale.ROOT keeps the result the same in every device locale; for example, "FCM" becomes
        // "fcm", and the class name is then built from that and StringUtility.capitalize(name).
        val name = type.lowercase(Locale.ROOT)
        val className = "com.pridalio.android.gamebase.push.$name.Push" + StringUtility.capitalize(name)
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance() as GamebaseToastPushable
        } catch (e: Exception) {
            throw ProviderCreationException("Cannot create the push adapter $className", e)
        }
    }
}
