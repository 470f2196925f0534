/*
 * Hands each upstream Preferences snapshot to a RawPreferencesCollector wrapping the downstream
 * collector, so the downstream receives Strings rather than Preferences.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RawPreferencesFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(RawPreferencesCollector(collector))
    }
}
