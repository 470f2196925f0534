package com.dorrilin.core.crypto

/** Verifies a license token against the public RSA key. */
interface LicenseVerifier {
    /**
     * Every field is part of the signed message, so none can be altered alone.
     */
    fun verify(
        status: String,
        deviceId: String,
        expiresAt: Long,
        issuedAt: Long,
        nonce: String,
        signatureB64: String,
    ): Boolean
}
