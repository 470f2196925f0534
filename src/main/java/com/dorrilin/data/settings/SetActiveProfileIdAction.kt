/*
 * An edit step that stores the given id as the active profile, replacing any previous value.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetActiveProfileIdAction(
    private val id: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.set(AppSettings.Keys.ACTIVE_PROFILE, id)
    }
}
