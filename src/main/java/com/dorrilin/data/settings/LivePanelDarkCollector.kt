/*
 * Maps every preferences snapshot to the live panel's dark flag, emitting once per snapshot.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Émet la valeur de [AppSettings.Keys.LIVE_PANEL_DARK], false par défaut. */
internal class LivePanelDarkCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A key that was never written reads as false, the same default AppSettings.livePanelDark
        // uses.
        downstream.emit(value[AppSettings.Keys.LIVE_PANEL_DARK] ?: false)
    }
}
