/*
 * Adds one episode row per list entry to a lazy list, keyed through the caller's key function with
 * one shared content type; each row plays its own episode when chosen.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

import com.dorrilin.domain.model.Episode

/** Episode row per index. */
internal fun LazyListScope.EpisodeItemContent(
    items: List<Episode>,
    key: (Int, Episode) -> Any,
    watched: Set<String>,
    resumeMap: Map<String, Long?>,
    onPlay: (Episode) -> Unit,
    firstFocus: FocusRequester?,
    onUpFromFirst: (() -> Unit)?,
) {
    items(
        count = items.size,
        key = EpisodeKey(key, items),
        contentType = EpisodeContentType(items),
    ) { index ->
        val ep = items[index]
        // The same reference looks up both the watched set and the resume map, so both must hold
        // episodeRef values.
        val epRef = episodeRef(ep.episodeId)
        val isWatched = epRef in watched
        val pos = resumeMap[epRef]
        val duration = ep.durationSecs
        val pct = episodeProgress(pos, duration)
        // Only the first row takes the initial focus and handles Up.
        EpisodeRow(
            ep,
            isWatched,
            pct,
            { onPlay(ep) },
            if (index == 0) firstFocus else null,
            if (index == 0) onUpFromFirst else null,
        )
    }
}
