/*
 * Builds the pipe-joined text that a license signature covers and checks a Base64 signature over
 * it with SHA256withRSA. Any decode or crypto failure becomes false. The output of
 * canonicalMessage is meant to be passed unchanged as the message to verify.
 */
package com.dorrilin.core.crypto

import okio.ByteString.Companion.decodeBase64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object RsaVerify {
    /** The message that is signed: fields joined with '|'. */
    fun canonicalMessage(
        status: String,
        deviceId: String,
        expiresAt: Long,
        issuedAt: Long,
        nonce: String,
    ): String = "$status|$deviceId|$expiresAt|$issuedAt|$nonce"

    /** Verifies an SHA256withRSA(PKCS#1 v1.5) signature. False on anything invalid/forged. */
    fun verify(
        publicKeyB64: String,
        message: String,
        signatureB64: String,
    ): Boolean =
        try {
            // decodeBase64 returns null on invalid Base64, which is handled just below instead of
            // throwing.
            val pub = publicKeyB64.decodeBase64()?.toByteArray()
            val sig = signatureB64.decodeBase64()?.toByteArray()
            if (pub == null || sig == null) {
                false
            } else {
                // The key bytes must be an X.509 SubjectPublicKeyInfo encoding, and any other
                // format throws into the catch.
                val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(pub))
                Signature.getInstance("SHA256withRSA").run {
                    initVerify(key)
                    // The message is hashed as UTF-8; for example, fields "ok", "d1", 10, 5 and
                    // "n" sign the text ok|d1|10|5|n.
                    update(message.toByteArray(Charsets.UTF_8))
                    verify(sig)
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable also covers Errors, so verify never propagates a failure.
            false
        }
}
