package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel

/** Maps a list index to the content type of the channel at that index. */
class ChannelColumnContentType(
    private val contentType: (Channel) -> Any?,
    private val items: List<Channel>,
) : (Int) -> Any? {
    /**
     * The index must fall within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
