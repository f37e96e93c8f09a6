/*
 * Kinds of contact URL, with NONE and NOT_DEFINED beside the three named sources.
 */
package com.pridalio.android.gamebase.contact

enum class ContactUrlType {
    GAMEBASE,
    TOAST,
    CUSTOM,
    NONE,
    NOT_DEFINED
}
