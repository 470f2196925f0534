/*
 * Turns each upstream Preferences snapshot into its ACTIVE_PROFILE value, or null when unset, by
 * collecting through an ActiveProfileCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveProfileFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(ActiveProfileCollector(collector))
    }
}
