/*
 * Adapts a per-entry content-type function into an index lookup over a fixed entry list.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.live.GuideEntry

class GuideChannelContentType(
    private val contentType: (GuideEntry) -> Any?,
    private val items: List<GuideEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
