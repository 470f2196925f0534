package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Émet la valeur de [AppSettings.Keys.GROUP_QUALITY], true par défaut. */
internal class GroupQualityCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Grouping by quality is on until the key is written, because a missing key reads as
        // true, as AppSettings.groupQualityVariants reads it.
        downstream.emit(value[AppSettings.Keys.GROUP_QUALITY] ?: true)
    }
}
