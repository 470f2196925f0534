package com.dorrilin.data.source.xtream

/**
 * Builds the playable Xtream Codes URLs from account credentials.
 * Live and timeshift streams use `.ts`, on-demand uses the container extension (default `mp4`).
 */
class StreamUrlBuilder(serverUrl: String, private val username: String, private val password: String) {

    private val base = serverUrl.trimEnd('/')

    fun live(streamId: String): String = "$base/live/$username/$password/$streamId.ts"

    fun movie(streamId: String, containerExtension: String?): String =
        "$base/movie/$username/$password/$streamId.${containerExtension.orDefaultExt()}"

    fun episode(episodeId: String, containerExtension: String?): String =
        "$base/series/$username/$password/$episodeId.${containerExtension.orDefaultExt()}"

    fun timeshift(streamId: String, durationMinutes: Int, start: String): String =
        "$base/timeshift/$username/$password/$durationMinutes/$start/$streamId.ts"

    /**
     * A null, empty or blank extension falls back to mp4; " mkv " becomes "mkv".
     */
    private fun String?.orDefaultExt() = this?.trim()?.takeIf(String::isNotEmpty) ?: "mp4"
}
