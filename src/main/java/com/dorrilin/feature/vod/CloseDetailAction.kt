/*
 * Packs the state of a catalog detail overlay into a no-argument callback that hands every
 * captured value, unchanged and in the same order, to closeCatalogDetail. The MutableState and
 * MutableIntState holders are shared with the caller, so any writes closeCatalogDetail makes to
 * them are seen there. The Boolean and FocusRequester are fixed when the object is built.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.model.Movie

class CloseDetailAction(
    private val focusEnabled: Boolean,
    private val onOverlayOpenChange: (Boolean) -> Unit,
    private val boxScope: BoxScope,
    private val onDismiss: () -> Unit,
    private val selectedState: MutableState<Movie?>,
    private val playingState: MutableState<Movie?>,
    private val focusedIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val pendingState: MutableState<PendingFocus?>,
    private val requester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        closeCatalogDetail(
            focusEnabled,
            onOverlayOpenChange,
            boxScope,
            onDismiss,
            selectedState,
            playingState,
            focusedIndex,
            scrollIndex,
            pendingState,
            requester
        )
    }
}
