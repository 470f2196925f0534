/*
 * Renders the channel at one index of a lazy row as a ChannelTile. It derives the favorite mark
 * and focus wiring from the favorites set, the shared focus id and the shared initialBigConsumed
 * flag.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import kotlinx.coroutines.flow.Flow

@Composable
fun LazyItemScope.ChannelItemContent(
    index: Int,
    items: List<Channel>,
    favoritesContext: Boolean,
    favorites: Set<String>,
    nowProgramFull: (String) -> Flow<EpgProgram?>,
    ensureEpg: (String) -> Unit,
    tileSize: Dp,
    focusStreamId: String?,
    rowFocus: FocusRequester,
    onPlay: (Channel) -> Unit,
    onInteract: () -> Unit,
    initialBigConsumed: MutableState<Boolean>,
) {
    // items[index] throws if index is outside the list, so callers must pass a valid position.
    val channel = items[index]
    // Inside favoritesContext every tile is marked favorite; elsewhere membership is tested on
    // liveRef(streamId), not the raw id.
    val isFavorite = favoritesContext || liveRef(channel.streamId) in favorites
    // Only tiles whose streamId equals focusStreamId receive rowFocus; every other tile gets null.
    val requester = if (channel.streamId == focusStreamId) rowFocus else null

    // True only for the focused tile and only until initialBigConsumed turns true. Reading .value
    // subscribes this composable to that flag.
    val hasFocus = channel.streamId == focusStreamId && !initialBigConsumed.value
    // The channel is bound into the play callback, so the tile needs no argument to play it.
    ChannelTile(
        channel,
        isFavorite,
        nowProgramFull,
        ensureEpg,
        tileSize,
        requester,
        hasFocus,
        { onPlay(channel) },
        onInteract,
    )
}
