/*
 * Stores the channel column's arguments. When invoked with a Composer and flags, it passes all of
 * them, plus that composer and those flags, to restartChannelColumn. The changed, changed1 and
 * defaults values are set at construction and never updated.
 */
package com.dorrilin.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.dorrilin.domain.model.Channel
import kotlinx.coroutines.flow.Flow

import kotlinx.collections.immutable.ImmutableList

/** Recomposes the channel column with the arguments it was first called with. */
class ChannelColumnRestart(
    val channels: ImmutableList<Channel>,
    val playingStreamId: String?,
    val favorites: Set<String>,
    val focusTargetId: String?,
    val onPlay: (Channel) -> Unit,
    val nowProgram: (String) -> Flow<String?>,
    val ensureEpg: (String) -> Unit,
    val onChannelFocused: (Channel) -> Unit,
    val zoneFocus: FocusRequester,
    val leftFocus: FocusRequester,
    val rightFocus: FocusRequester,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Only composer and flags change from call to call; every other argument is the value
        // stored at construction.
        return restartChannelColumn(channels, playingStreamId, favorites, focusTargetId, onPlay, nowProgram, ensureEpg, onChannelFocused, zoneFocus, leftFocus, rightFocus, modifier, changed, changed1, defaults, composer, flags)
    }
}
