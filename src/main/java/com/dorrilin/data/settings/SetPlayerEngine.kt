package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

/** Persiste la elección de motor del reproductor. */
suspend fun Context.setPlayerEngine(name: String) =
    stores().edit { it[AppSettings.Keys.PLAYER_ENGINE] = name }
