/*
 * Stores the last update check time in ms, which updateLastCheckFlow reads back, defaulting to 0.
 */
package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

suspend fun Context.setUpdateLastCheckMs(value: Long) =
    stores().edit { it[AppSettings.Keys.UPDATE_LAST_CHECK] = value }
