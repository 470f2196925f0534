package com.dorrilin.data.source.m3u

/** One channel entry from an M3U playlist. */
data class M3uChannel(
    val name: String,
    val url: String,
    val tvgId: String?,
    val tvgName: String?,
    val tvgLogo: String?,
    val groupTitle: String?,
)
