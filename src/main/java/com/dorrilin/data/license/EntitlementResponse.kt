/*
 * Describes the JSON reply from both license calls, mapping snake_case keys onto Kotlin properties
 * through SerialName.
 */
package com.dorrilin.data.license

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization still decodes a reply that leaves out any
 * key.
 */
@Serializable
data class EntitlementResponse(
    val status: String = "",
    @SerialName("device_id") val deviceId: String = "",
    @SerialName("expires_at") val expiresAt: Long = 0,
    @SerialName("days_left") val daysLeft: Int = 0,
    @SerialName("issued_at") val issuedAt: Long = 0,
    val nonce: String = "",
    val signature: String = "",
    @SerialName("license_type") val licenseType: String? = null,
    val reason: String? = null,
    val error: String? = null,
)
