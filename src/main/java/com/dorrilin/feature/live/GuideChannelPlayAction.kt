/*
 * A play action that hands its bound channel to onPlay when invoked.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel

internal class GuideChannelPlayAction(
    private val onPlay: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() {
        onPlay(channel)
    }
}
