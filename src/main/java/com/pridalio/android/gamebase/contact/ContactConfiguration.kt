package com.pridalio.android.gamebase.contact

/**
 * userName, when set, is added to the contact URL.
 */
class ContactConfiguration(val userName: String? = null)
