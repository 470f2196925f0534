/*
 * Maps each preferences snapshot to the endpoint stored for the given profile and passes it
 * downstream.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

public class ActiveEndpointFlowCollector(
    public val collector: FlowCollector<String?>,
    public val settings: AppSettings,
    public val profileId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits null when the key is absent.
        collector.emit(value.get(settings.activeEndpointKey(profileId)))
    }
}
