package com.dorrilin.feature.live

import com.dorrilin.domain.live.GuideEntry
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.delay

/** After a short delay, requests EPG for the channels at the given guide indices. */
internal suspend fun ensureGuideEpg(
    indices: List<Int>,
    entries: ImmutableList<GuideEntry>,
    ensureEpg: (String) -> Unit,
) {
    // An empty list returns at once, with no delay.
    if (indices.isEmpty()) return
    // If the coroutine is cancelled during this wait, no EPG is requested.
    delay(200L)
    indices.forEach { i ->
        entries.getOrNull(i)?.let { entry ->
            val c = representative(entry)
            if (c != null) ensureEpg(c.streamId)
        }
    }
}
