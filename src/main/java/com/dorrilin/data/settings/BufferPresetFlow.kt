/*
 * Turns each upstream Preferences snapshot into its BUFFER_PRESET value through
 * BufferPresetCollector, which substitutes "DIRECT" when unset, so nothing emitted is null.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BufferPresetFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(BufferPresetCollector(collector))
    }
}
