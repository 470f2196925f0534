package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

suspend fun recentChannels(streamIds: List<String>, channels: ImmutableList<Channel>): ImmutableList<Channel> {
    // If channels share a streamId, associateBy keeps the last one for lookup.
    val byId = channels.associateBy { it.streamId }
    // Keeps the order of the recent ids and skips ids with no matching channel
    return streamIds.mapNotNull { byId[it] }.toImmutableList()
}
