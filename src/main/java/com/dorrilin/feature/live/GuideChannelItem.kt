/*
 * Renders the guide list row at a given index: it looks up the entry, picks a focus requester for
 * it, and draws either a single-channel row or a grouped row. Every invoke reads the same captured
 * list, favorites and playing stream id. The settled flag is read as snapshot state, so rows
 * recompose when it changes. Callbacks are wrapped in remember, keyed on the callback and the
 * channel or group, so the row keeps getting the same lambda until either of them changes.
 */
package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.dorrilin.domain.live.GuideEntry
import com.dorrilin.domain.model.Channel
import kotlinx.coroutines.flow.Flow

class GuideChannelItem(
    private val items: List<GuideEntry>,
    private val qualityAnchorKey: String?,
    private val qualityReturnFocus: FocusRequester,
    private val focusKey: String?,
    private val openFocus: FocusRequester,
    private val playingStreamId: String?,
    private val favorites: Set<String>,
    private val onPlay: (Channel) -> Unit,
    private val onChannelLongPress: (Channel) -> Unit,
    private val nowProgram: (String) -> Flow<String?>,
    private val onOpenQualityPanel: (GuideEntry.Group, Int) -> Unit,
    private val settled: MutableState<Boolean>,
) {
                                @Composable
                                operator fun invoke(scope: LazyItemScope, idx: Int) {
                                    // Two focusRequesters can target this row: the
                                    // quality-panel return anchor, and the row jump-to
                                    // relocates focus to.
                                    val key = items[idx].key
                                    // The first matching branch wins, so a row that is both the
                                    // quality anchor and the focus key gets qualityReturnFocus;
                                    // any other row gets null.
                                    val focusRequester = when (key) {
                                        qualityAnchorKey -> qualityReturnFocus
                                        focusKey -> openFocus
                                        else -> null
                                    }
                                    // Group rows count as playing when containsStream finds the
                                    // playing stream in the group, and their quality-panel
                                    // callback binds the group, so the row passes only a y
                                    // position.
                                    when (val item = items[idx]) {
                                        is GuideEntry.Single -> {
                                            val ch = item.channel
                                            val isPlaying = ch.streamId == playingStreamId
                                            // Favorites are matched on liveRef of the stream id,
                                            // not on the raw id, and the press handlers close over
                                            // this channel, so the row calls them without
                                            // arguments.
                                            GuideChannelRow(
                                                channel = ch, isPlaying = isPlaying,
                                                isFavorite = liveRef(ch.streamId) in favorites,
                                                onPlay = remember(onPlay, ch) { { onPlay(ch) } },
                                                onLongPress = remember(onChannelLongPress, ch) { { onChannelLongPress(ch) } },
                                                nowProgram = nowProgram,
                                                // True once the list has come to rest.
                                                settled = settled.value,
                                                focusRequester = focusRequester,
                                            )
                                        }

                                        is GuideEntry.Group -> GuideGroupRow(
                                            entry = item,
                                            isPlaying = containsStream(item, playingStreamId),
                                            onOpenQualityPanel = remember(onOpenQualityPanel, item) { { y: Int -> onOpenQualityPanel(item, y) } },
                                            nowProgram = nowProgram,
                                            settled = settled.value,
                                            focusRequester = focusRequester,
                                        )
                                    }
                                }
}
