package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Episode

/** All episode rows share one content type. */
internal class EpisodeContentType(
    private val items: List<Episode>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Reading the item throws for an out-of-range index. The returned type is the same for
        // every row.
        items[index]
        return "episode"
    }
}
