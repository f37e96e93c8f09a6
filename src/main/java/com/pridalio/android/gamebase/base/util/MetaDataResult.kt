/*
 * Each subtype fixes type for its lookups: "string" for StringValue, "bool" for BooleanValue.
 * value defaults to null, as when a key is only asked for.
 */
package com.pridalio.android.gamebase.base.util

/**
 * A value asked for or read from the manifest meta-data or the resources. type is the type name
 * that Resources.getIdentifier takes.
 */
sealed class MetaDataResult(val key: String, val type: String) {
    class StringValue(key: String, val value: String? = null) : MetaDataResult(key, "string")

    class BooleanValue(key: String, val value: Boolean? = null) : MetaDataResult(key, "bool")

    /**
     * Carries no key and no type.
     */
    object EmptyResults : MetaDataResult("", "")
}
