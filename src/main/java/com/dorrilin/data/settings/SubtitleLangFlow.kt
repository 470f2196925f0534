/*
 * Turns each upstream Preferences snapshot into its PREF_SUBTITLE_LANG value, or null, by
 * collecting through a SubtitleLangCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLangFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(SubtitleLangCollector(collector))
    }
}
