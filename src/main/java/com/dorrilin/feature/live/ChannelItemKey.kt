/*
 * Turns a per-channel key function into an index-based one through items[index].
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel

class ChannelItemKey(val key: (Channel) -> Any, val items: List<Channel>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
