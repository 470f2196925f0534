package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Episode

/** Item key for an episode row, taken from the caller's key function. */
internal class EpisodeKey(
    private val key: (Int, Episode) -> Any,
    private val items: List<Episode>,
) : (Int) -> Any {
    /**
     * The key comes from the caller's function for the episode at this index.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
