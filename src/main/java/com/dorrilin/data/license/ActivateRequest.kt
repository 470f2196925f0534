/*
 * Carries a device's license key, app version and optional device name and MAC as a serializable
 * payload whose JSON keys use snake_case.
 */
package com.dorrilin.data.license

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivateRequest(
    @SerialName("device_id") val deviceId: String,
    @SerialName("license_key") val licenseKey: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("device_name") val deviceName: String = "",
    @SerialName("device_mac") val deviceMac: String = ""
)
