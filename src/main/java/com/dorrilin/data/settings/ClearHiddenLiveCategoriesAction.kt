/*
 * An edit step that deletes the whole hidden live category set; SetLiveCategoryHiddenAction then
 * treats it as empty.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class ClearHiddenLiveCategoriesAction : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.remove(AppSettings.Keys.HIDDEN_LIVE_CATEGORIES)
    }
}
