/*
 * An edit step that adds or removes one category id in the stored hidden set, keeping all other
 * ids.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetLiveCategoryHiddenAction(
    private val hidden: Boolean,
    private val categoryId: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // A missing set counts as empty, so unhiding any id then writes an empty set.
        val current = preferences.get(AppSettings.Keys.HIDDEN_LIVE_CATEGORIES) ?: emptySet<String>()
        preferences.set(
                key = AppSettings.Keys.HIDDEN_LIVE_CATEGORIES, 
                value = if (hidden) current + categoryId else current - categoryId
            )
    }
}
