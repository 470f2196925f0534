/*
 * Shows a horizontal lazy row of tiles: two fixed action tiles (guide and history) come first,
 * followed by one tile per channel. Any key event first sets userInteracted and then continues on
 * its way. Horizontal D-pad repeats pass through dpadRepeatThrottle. The channel tiles come from
 * channelTileItemContent, which receives the focus requester, the favorites data, the EPG lookups
 * and the play callback.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.tv.DpadAxis
import com.dorrilin.core.tv.dpadRepeatThrottle
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

@Composable
internal fun BarTileRowContent(
	tileSize: Dp,
	userInteracted: MutableState<Boolean>,
	sideMargin: Dp,
	listState: LazyListState,
	onOpenGuide: () -> Unit,
	onInteract: () -> Unit,
	channels: ImmutableList<Channel>,
	favoritesContext: Boolean,
	favorites: Set<String>?,
	nowProgramFull: (String) -> Flow<EpgProgram?>,
	ensureEpg: (String) -> Unit,
	focusStreamId: String?,
	rowFocus: FocusRequester,
	initialBigConsumed: MutableState<Boolean>,
	onPlay: (Channel) -> Unit
) {
	// The row is 28dp taller than a tile. Because padding is applied last, it insets the tiles
	// inside the full-width row, after the key handler and the throttle.
	LazyRow(
		modifier = Modifier.fillMaxWidth().height(
			tileSize + 28.dp
		).onPreviewKeyEvent {
			// Any key press marks the row as touched by the user; the event is passed on.
			userInteracted.value = true
			false
		}.dpadRepeatThrottle(DpadAxis.HORIZONTAL).padding(horizontal = sideMargin),
		state = listState,
		horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
		verticalAlignment = Alignment.Top
	) {
		// Because these two items come first, channel i sits at list index i + 2.
		item(contentType = "action", key = "tv_guide") { GuideActionTile(tileSize, onOpenGuide, onInteract) }
		item(contentType = "action", key = "history") { HistoryActionTile(tileSize, onOpenGuide, onInteract) }
		// LazyRow keys must be unique, so duplicate streamIds, or a streamId of "tv_guide" or
		// "history", make it throw.
		items(
			channels.size,
			itemContent = channelTileItemContent(
				rowFocus,
				focusStreamId,
				tileSize,
				channels,
				favoritesContext,
				favorites,
				nowProgramFull,
				ensureEpg,
				onInteract,
				initialBigConsumed,
				onPlay
			),
			key = { channels[it].streamId },
			contentType = { "channel" }
		)
	}
}
