/*
 * Maps every preferences snapshot to the set of hidden live category ids, emitting once per
 * snapshot.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Émet la valeur de [AppSettings.Keys.HIDDEN_LIVE_CATEGORIES], ensemble vide par défaut. */
internal class HiddenLiveCategoriesCollector(
    private val downstream: FlowCollector<Set<String>>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // No stored set reads as empty, so nothing is hidden until a set is written or after
        // clearHiddenLiveCategories.
        downstream.emit(value[AppSettings.Keys.HIDDEN_LIVE_CATEGORIES] ?: emptySet())
    }
}
