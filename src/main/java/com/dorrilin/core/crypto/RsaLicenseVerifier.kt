/*
 * Checks a license token by rebuilding its signed text from the token fields and verifying the
 * signature against an RSA public key held as a constant. The class is a singleton with an
 * injectable no-argument constructor, so one instance serves all callers and it holds no mutable
 * state.
 */
package com.dorrilin.core.crypto

import javax.inject.Inject
import javax.inject.Singleton

/** Valida con la pública RSA, baked al build. */
@Singleton
class RsaLicenseVerifier @Inject constructor() : LicenseVerifier {
    override fun verify(
        status: String,
        deviceId: String,
        expiresAt: Long,
        issuedAt: Long,
        nonce: String,
        signatureB64: String,
    ): Boolean {
        // Field order and formatting come from RsaVerify.canonicalMessage, so they must match what
        // the signer produced or every check fails.
        val msg = RsaVerify.canonicalMessage(status, deviceId, expiresAt, issuedAt, nonce)
        // A malformed key or signature yields false here rather than an exception.
        return RsaVerify.verify(PUBLIC_KEY_B64, msg, signatureB64)
    }

    private companion object {
        // Public key. NOT a secret: it only verifies.
        @Suppress("ConstPropertyName")
        const val PUBLIC_KEY_B64 =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxVy1OlS1WRU2+Yzq7u9Xao" +
                "NrZryCFOuH9Rgw/ehaxYxtUwKYO4vV/lSR6GnwXIwaPYxAXVkJ1v4Ig4PMF0LfLHl+z" +
                "lvByckOVzlfZsC0b5e+h2/kJWcpDqm3fSIVOAZimBLvLdmiSuA78TsIxuB2ZeQr5A2e" +
                "14o+yj3EJy4PQq56AUqnITzwdQ4HN7jOA5ziPDWvLYiIqDFhJqNAq9OMt77lATd7S9" +
                "L/br4+Y5grT608R570HLnpGlwpvEfwWTEM8NXGC5fBv2TMUnALRRHRPpAnODL7FZtR" +
                "X2ZKcQGjJ6iwOjNCz7wwtGlz52E6OYa/fxYYXAhtIYfIBk9HXHE//wIDAQAB"
    }
}
