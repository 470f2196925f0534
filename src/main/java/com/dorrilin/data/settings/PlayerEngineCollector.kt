package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Falls back to NATIVE when no player engine has been stored. */
class PlayerEngineCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Only a missing key falls back; any stored value, even an unrecognised one, passes
        // through as-is.
        collector.emit(value[AppSettings.Keys.PLAYER_ENGINE] ?: "NATIVE")
    }
}
