/*
 * Writes the given opacity float unchanged under OVERLAY_OPACITY in a suspending preferences edit.
 */
package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

suspend fun Context.setOverlayOpacity(value: Float) =
    stores().edit { it[AppSettings.Keys.OVERLAY_OPACITY] = value }
