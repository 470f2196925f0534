/*
 * Renders the grid cell at one index as a width-filling Box that centers a PosterCard built from
 * that item's title and poster URL. Key events are previewed on the Box and handed to
 * previewRowKey along with the column count, posters and focus requesters. The card is given the
 * requester from requesterFor, and clicks pass that requester to onItemClick. Cells in the first
 * row also get focus properties built from upTarget.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.key.onPreviewKeyEvent

import kotlinx.collections.immutable.ImmutableList

// Content of one grid cell: a centered poster card filling the cell width.
internal class PosterGridCell(
    private val items: List<Any>,
    private val columns: Int,
    private val posters: ImmutableList<TvPoster>,
    private val firstCellFocus: FocusRequester,
    private val requesters: Map<Int, FocusRequester>,
    private val itemTitle: (Any) -> String,
    private val itemPoster: (Any) -> String,
    private val upTarget: FocusRequester?,
    private val onItemClick: (Any, FocusRequester) -> Unit,
) {
    /**
     * Called with the cell's index; the index must lie within items, or items[index] throws.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val myRequester = requesterFor(firstCellFocus, requesters, index)
        val rowMod =
            Modifier
                .fillMaxWidth()
                .onPreviewKeyEvent(remember(index, columns, posters, scope, firstCellFocus, requesters) {
                    { it.previewRowKey(columns, posters, index, scope, firstCellFocus, requesters) }
                })
        Box(
            modifier = rowMod,
            contentAlignment = Alignment.Center,
        ) {
            val title = itemTitle(item)
            val url = itemPoster(item)
            // Cells in the first row send "up" focus to upTarget when one is given.
            val cardMod =
                when {
                    // index < columns selects the first row: with columns = 5, indices 0–4 match,
                    // while 5 starts the second row.
                    upTarget != null && index < columns ->
                        Modifier.focusProperties(
                            remember(upTarget) { upTargetFocus(upTarget) },
                        )

                    else -> Modifier
                }
            // The click lambda is remembered on its inputs and hands the caller the card's own
            // requester.
            PosterCard(title, url, remember(onItemClick, item, myRequester) { { onItemClick(item, myRequester) } }, myRequester, cardMod, true)
        }
    }
}
