/*
 * Draws one entry of the channel column. For the channel at the given index it works out whether
 * that channel is playing, is a favorite and is the focus target. It then passes these, the shared
 * left and right focus requesters and the callbacks to ChannelRow. Below the row it draws a
 * divider.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.dorrilin.core.designsystem.TvxColors
import com.dorrilin.domain.model.Channel
import kotlinx.coroutines.flow.Flow

/** Draws the channel row at an index, followed by a thin divider. */
class ChannelColumnItemContent(
    private val items: List<Channel>,
    private val playingStreamId: String?,
    private val favorites: Set<String>,
    private val focusTargetId: String?,
    private val zoneFocus: FocusRequester,
    private val leftFocus: FocusRequester,
    private val rightFocus: FocusRequester,
    private val onPlay: (Channel) -> Unit,
    private val nowProgram: (String) -> Flow<String?>,
    private val ensureEpg: (String) -> Unit,
    private val colors: TvxColors,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items, or this lookup throws
        // IndexOutOfBoundsException.
        val channel = items[index]
        val isPlaying = channel.streamId == playingStreamId
        // The favorites set is searched with liveRef(channel.streamId), not the bare stream id.
        val isFavorite = favorites.contains(liveRef(channel.streamId))
        // Only the focus target row takes the zone's focus requester.
        val focusRequester = if (channel.streamId == focusTargetId) zoneFocus else null
        // Keying remember on onPlay and channel keeps the same click lambda across recompositions
        // until either of them changes.
        val onClick = remember(onPlay, channel) { { onPlay(channel) } }
        ChannelRow(
            channel,
            isPlaying,
            isFavorite,
            focusRequester,
            leftFocus,
            rightFocus,
            onClick,
            nowProgram,
            ensureEpg,
        )
        // The divider is 1 dp high and full width, drawn in the border color at alpha 0.5f; it
        // follows every row, including the last.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border.copy(alpha = 0.5f))
        )
    }
}
