/*
 * Forwards the PREF_SUBTITLE_LANG value of each Preferences snapshot to the wrapped collector,
 * emitting null when that key holds nothing.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLangCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppSettings.Keys.PREF_SUBTITLE_LANG])
    }
}
