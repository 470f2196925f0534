/*
 * Builds the channel column's lazy list content as one callable object. When invoked with a
 * LazyListScope, it forwards every captured argument and that scope to addChannelItems.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

import com.dorrilin.core.designsystem.TvxColors
import com.dorrilin.domain.model.Channel
import kotlinx.coroutines.flow.Flow

import kotlinx.collections.immutable.ImmutableList

/** Fills the channel column's lazy list with its channel items. */
class ChannelColumnItems(
    val channels: ImmutableList<Channel>,
    val playingStreamId: String?,
    val favorites: Set<String>,
    val focusTargetId: String?,
    val zoneFocus: FocusRequester,
    val leftFocus: FocusRequester,
    val rightFocus: FocusRequester,
    val onPlay: (Channel) -> Unit,
    val nowProgram: (String) -> Flow<String?>,
    val ensureEpg: (String) -> Unit,
    val colors: TvxColors,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The arguments follow addChannelItems' parameter order, with the scope last. The three
        // FocusRequester values share a type, so reordering them would swap zone, left and right
        // focus without any error.
        return addChannelItems(channels, playingStreamId, favorites, focusTargetId, zoneFocus, leftFocus, rightFocus, onPlay, nowProgram, ensureEpg, colors, scope)
    }
}
