/*
 * An edit step that stores whether quality variants are grouped, overwriting the previous flag.
 */
package com.dorrilin.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal class SetGroupQualityVariantsAction(
    private val on: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.set(AppSettings.Keys.GROUP_QUALITY, on)
    }
}
