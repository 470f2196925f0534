package com.dorrilin.data.update

import kotlinx.serialization.Serializable

/**
 * The update manifest served next to the APK: the version on offer and where to download it.
 * [versionCode] is compared first; [versionName] decides only when the codes are equal.
 */
@Serializable
data class UpdateManifest(
    val versionName: String,
    val versionCode: Long = 0,
    val apkUrl: String,
)
