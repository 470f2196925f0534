/*
 * Maps a list index to its entry's key through the supplied key function.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.live.GuideEntry

class GuideChannelKey(
    private val key: (GuideEntry) -> Any,
    private val items: List<GuideEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
