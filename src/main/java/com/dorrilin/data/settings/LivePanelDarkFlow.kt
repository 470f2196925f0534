/*
 * Cold flow of the live panel dark flag; each collection runs upstream through a new
 * LivePanelDarkCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LivePanelDarkFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LivePanelDarkCollector(collector))
    }
}
