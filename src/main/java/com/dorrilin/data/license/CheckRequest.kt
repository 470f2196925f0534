/*
 * Serializable device identity and app version, with no license key; name and MAC default to empty
 * strings.
 */
package com.dorrilin.data.license

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckRequest(
    @SerialName("device_id") val deviceId: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("device_name") val deviceName: String = "",
    @SerialName("device_mac") val deviceMac: String = ""
)
