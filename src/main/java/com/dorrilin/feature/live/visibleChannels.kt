/*
 * Drops channels whose category is hidden, then returns the rest in the order ChannelOrdering.sort
 * gives.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.live.ChannelOrdering
import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

suspend fun visibleChannels(list: List<Channel>, hiddenCategories: Set<String>): ImmutableList<Channel> {
    // When nothing is hidden, the filter is skipped and the input list is passed on without a
    // copy.
    val visible = if (hiddenCategories.isEmpty()) list else list.filter { it.categoryId !in hiddenCategories }
    return ChannelOrdering.sort(visible).toImmutableList()
}
