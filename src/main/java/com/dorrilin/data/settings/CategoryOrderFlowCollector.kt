/*
 * Decodes the newline-joined category order text into a list for each snapshot.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

public class CategoryOrderFlowCollector(
    public val collector: FlowCollector<List<String>>,
    public val settings: AppSettings,
    public val key: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as empty text, which splits into one blank entry and so ends as an
        // empty list.
        val stored = value.get(settings.categoryOrderKey(key)) ?: ""
        // Blank entries are dropped, so "a\n\nb" gives [a, b].
        collector.emit(stored.split('\n').filter(fun(it) = !it.isBlank()))
    }
}
