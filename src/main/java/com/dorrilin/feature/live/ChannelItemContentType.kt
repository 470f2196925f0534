/*
 * Adapts a per-channel content-type function to an index-based lambda through items[index].
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel

class ChannelItemContentType(val contentType: (Channel) -> Any?, val items: List<Channel>) :
    (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
