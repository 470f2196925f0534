/*
 * Picks the channels to show: a case-insensitive name search, else a category filter, else all
 * channels.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * A non-blank query overrides the category, so query "news" with category "5" searches every
 * category.
 */
suspend fun displayedChannels(
    channels: ImmutableList<Channel>,
    categoryId: String?,
    query: String
): ImmutableList<Channel> =
    (if (query.isNotBlank()) channels.filter { it.name.contains(query, ignoreCase = true) }
    else if (categoryId != null) channels.filter { it.categoryId == categoryId }
    else channels).toImmutableList()
