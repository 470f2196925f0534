/*
 * Maps every preferences snapshot to the overlay opacity, emitting once per snapshot.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Émet la valeur de [AppSettings.Keys.OVERLAY_OPACITY], 0.7 par défaut. */
internal class OverlayOpacityCollector(
    private val downstream: FlowCollector<Float>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Unset opacity reads as 0.7, the same default AppSettings.overlayOpacity falls back to.
        downstream.emit(value[AppSettings.Keys.OVERLAY_OPACITY] ?: 0.7f)
    }
}
