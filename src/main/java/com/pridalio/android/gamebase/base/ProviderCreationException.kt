package com.pridalio.android.gamebase.base

/**
 * A provider's class could not be found or instantiated.
 */
class ProviderCreationException(message: String, cause: Throwable?) : Exception(message, cause)
