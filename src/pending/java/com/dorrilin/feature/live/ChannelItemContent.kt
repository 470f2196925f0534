package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.dorrilin.domain.model.Channel

@Composable
fun LazyItemScope.ChannelItemContent(
    index: Int,
    items: List<Channel>,
    favoritesContext: Boolean,
    favorites: Set<String>,
    nowProgramFull: (Channel) -> String?,
    ensureEpg: (Channel) -> Unit,
    tileSize: Dp,
    focusStreamId: String?,
    rowFocus: FocusRequester,
    onPlay: (Channel) -> Unit,
    onInteract: () -> Unit,
    initialBigConsumed: MutableState<Boolean>,
) {
    val channel = items[index]
    // Inside favoritesContext the tile is never marked favorite; elsewhere membership is tested on
    // liveRef(streamId), not the raw id.
    val isFavorite = !favoritesContext && liveRef(channel.streamId) in favorites
    val requester = if (channel.streamId == focusStreamId) rowFocus else null

    // The focused tile keeps rowFocus as its requester, but hasFocus turns false once
    // initialBigConsumed is set.
    val hasFocus = channel.streamId == focusStreamId && !initialBigConsumed.value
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
