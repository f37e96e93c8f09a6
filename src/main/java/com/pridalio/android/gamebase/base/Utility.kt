/*
 * Reads static String fields by reflection, only those the named class declares itself; an unknown
 * class name throws ClassNotFoundException.
 */
package com.pridalio.android.gamebase.base

import java.lang.reflect.Modifier

object Utility {
    /**
     * The values of the static String fields of [className], in declaration order; only the public
     * ones when [publicOnly].
     */
    @JvmStatic
    fun getStringsInClass(className: String, publicOnly: Boolean): List<String> {
        return Class.forName(className).declaredFields
            .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
            .filter { !publicOnly || Modifier.isPublic(it.modifiers) }
            .mapNotNull {
                // Lets private fields be read when publicOnly is false; a field holding null is
                // then dropped by mapNotNull.
                it.isAccessible = true
                it.get(null) as String?
            }
    }
}
