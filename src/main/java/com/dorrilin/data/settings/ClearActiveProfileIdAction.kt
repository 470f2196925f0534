/*
 * An edit step on MutablePreferences that removes the active profile id, so later reads get null.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class ClearActiveProfileIdAction : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.remove(AppSettings.Keys.ACTIVE_PROFILE)
    }
}
