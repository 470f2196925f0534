/*
 * An edit step that saves the live category order as one newline-joined string of ids.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetLiveCategoryOrderAction(
    private val ids: List<String>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // An empty list stores an empty string; order is kept as given.
        preferences.set(AppSettings.Keys.LIVE_CATEGORY_ORDER, ids.joinToString("\n"))
    }
}
