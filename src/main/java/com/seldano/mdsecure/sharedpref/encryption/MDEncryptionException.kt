package com.seldano.mdsecure.sharedpref.encryption

/**
 * The medical chat's stored data cannot be encrypted or decrypted.
 */
class MDEncryptionException(message: String, cause: Throwable? = null) : Exception(message, cause)
