/*
 * Each collect call starts a fresh upstream collection, and every Preferences snapshot becomes one
 * UPDATE_CACHED emission, null when absent.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the cached update string from DataStore. */
class UpdateCachedFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(UpdateCachedCollector(collector))
    }
}
