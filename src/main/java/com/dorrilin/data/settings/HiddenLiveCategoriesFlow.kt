/*
 * Cold flow of hidden live category ids; each collection collects the preferences upstream through
 * a fresh HiddenLiveCategoriesCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HiddenLiveCategoriesFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {

    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(HiddenLiveCategoriesCollector(collector))
    }
}
