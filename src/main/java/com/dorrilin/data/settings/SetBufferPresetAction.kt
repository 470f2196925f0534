/*
 * An edit step that writes the buffer preset name exactly as given, overwriting any earlier value
 * without checking it.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetBufferPresetAction(
    private val name: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.set(AppSettings.Keys.BUFFER_PRESET, name)
    }
}
