/*
 * Keeps, in their original order, the channels whose liveRef of the stream id is in the favorites
 * set.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

suspend fun favoriteChannels(channels: ImmutableList<Channel>, favorites: Set<String>): ImmutableList<Channel> =
    channels.filter { liveRef(it.streamId) in favorites }.toImmutableList()
