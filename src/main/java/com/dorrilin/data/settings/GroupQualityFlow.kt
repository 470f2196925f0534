/*
 * Adapts the preferences stream into the quality-grouping flag: each collect call wraps the
 * caller's collector in a new GroupQualityCollector and runs upstream through it.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GroupQualityFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GroupQualityCollector(collector))
    }
}
