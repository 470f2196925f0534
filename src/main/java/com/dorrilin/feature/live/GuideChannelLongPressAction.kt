/*
 * A long-press action that hands its bound channel to onChannelLongPress each time it runs.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel

internal class GuideChannelLongPressAction(
    private val onChannelLongPress: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() {
        onChannelLongPress(channel)
    }
}
