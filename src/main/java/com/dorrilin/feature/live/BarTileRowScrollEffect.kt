package com.dorrilin.feature.live

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

/**
 * Watches the row's scrolling and marks [onUserInteracted] once the user scrolls the list.
 */
internal suspend fun CoroutineScope.barTileRowScrollEffect(
    listState: LazyListState,
    pitchPx: Float,
    onUserInteracted: MutableState<Boolean>,
) {
    var wasScrolling = false

    // snapshotFlow emits only when isScrollInProgress changes, so each scroll start and stop
    // arrives once.
    snapshotFlow { listState.isScrollInProgress }
        .collect { isScrolling ->
            if (isScrolling) {
                // Scrolling in progress: remember it and flag the interaction.
                wasScrolling = true
                // Only the first scroll writes the flag, and nothing here sets it back to false.
                if (!onUserInteracted.value) {
                    onUserInteracted.value = true
                }
            } else if (wasScrolling) {
                wasScrolling = false
            }
        }
}
