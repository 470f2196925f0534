/*
 * Saves the live panel's dark flag under LIVE_PANEL_DARK in a suspending preferences edit.
 */
package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

suspend fun Context.setLivePanelDark(dark: Boolean) =
    stores().edit { it[AppSettings.Keys.LIVE_PANEL_DARK] = dark }
