/*
 * Turns each upstream Preferences snapshot into its PREF_AUDIO_LANG value, or null, by collecting
 * through an AudioLangCollector.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AudioLangFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(AudioLangCollector(collector))
    }
}
