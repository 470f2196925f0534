/*
 * Exposes the category order stored under a given key as a flow of id lists, decoding every
 * preferences snapshot through CategoryOrderFlowCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class CategoryOrderFlow(
    private val source: Flow<Preferences>,
    private val settings: AppSettings,
    private val key: String,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collect subscribes to source anew.
        source.collect(CategoryOrderFlowCollector(collector, settings, key))
    }
}
