package com.dorrilin.domain.model

/**
 * EPG lookups use streamId through epgKey, not epgChannelId.
 */
data class Channel(
    val profileId: String,
    val streamId: String,
    val num: Int?,
    val name: String,
    val logoUrl: String?,
    val categoryId: String?,
    val epgChannelId: String?,
    val streamUrl: String,
) {
    /** Key for EPG lookups: the stream id. */
    val epgKey: String get() = streamId
}
