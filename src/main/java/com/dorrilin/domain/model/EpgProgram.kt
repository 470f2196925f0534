package com.dorrilin.domain.model

import java.time.Instant

/**
 * A single EPG programme entry for a channel.
 *
 * Start-inclusive / end-exclusive.
 */
data class EpgProgram(
    val epgChannelId: String,
    val title: String,
    /** Programme description; null when absent. */
    val description: String?,
    val start: Instant,
    val end: Instant,
) {
    /** True when [now] falls within `[start, end)`, the half-open "airing now" test. */
    fun isLiveAt(now: Instant): Boolean = !now.isBefore(start) && now.isBefore(end)
}
