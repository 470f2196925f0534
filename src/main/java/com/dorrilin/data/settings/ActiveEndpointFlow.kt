/*
 * Turns the preferences stream into a stream of one profile's active endpoint, read fresh on each
 * collection.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ActiveEndpointFlow(
    private val source: Flow<Preferences>,
    private val settings: AppSettings,
    private val profileId: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect starts its own upstream collection.
        source.collect(ActiveEndpointFlowCollector(collector, settings, profileId))
    }
}
