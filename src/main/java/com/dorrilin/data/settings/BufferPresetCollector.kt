package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Falls back to DIRECT when no buffer preset has been stored. */
class BufferPresetCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Only a missing key falls back; any stored value, even an unrecognised one, passes
        // through as-is.
        collector.emit(value[AppSettings.Keys.BUFFER_PRESET] ?: "DIRECT")
    }
}
