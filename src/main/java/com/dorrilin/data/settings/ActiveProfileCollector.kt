package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Stored active profile, or null when none is set. */
class ActiveProfileCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Clearing ACTIVE_PROFILE makes subsequent snapshots emit null to the collector.
        collector.emit(value[AppSettings.Keys.ACTIVE_PROFILE])
    }
}
