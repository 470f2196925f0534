/*
 * Reads UPDATE_CACHED from every Preferences snapshot and passes it to the wrapped collector,
 * passing null when that key is unset.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the cached update string from DataStore. */
class UpdateCachedCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppSettings.Keys.UPDATE_CACHED])
    }
}
