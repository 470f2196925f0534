/*
 * Selects the channel list the zapper walks: three contexts pass a prebuilt list through
 * unchanged, and Category filters all by category id.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The channel list the zapper walks for [ctx]. */
internal fun zapList(
  ctx: ZapContext,
  all: ImmutableList<Channel>,
  favorites: ImmutableList<Channel>,
  history: ImmutableList<Channel>,
): ImmutableList<Channel> =
  when (ctx) {
    ZapContext.All -> all
    ZapContext.Favorites -> favorites
    // The history list arrives ordered most to least recent.
    ZapContext.History -> history
    is ZapContext.Category -> all.filter { it.categoryId == ctx.id }.toImmutableList()
  }
