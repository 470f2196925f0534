/*
 * An edit step that caches the update manifest JSON text, or clears the cached entry when given
 * null.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetCachedUpdateManifestJsonAction(
    private val json: String?,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Null removes the key instead of storing anything, so readers see it as absent.
        if (json == null) {
            preferences.remove(AppSettings.Keys.UPDATE_CACHED)
        } else {
            preferences.set(AppSettings.Keys.UPDATE_CACHED, json)
        }
    }
}
