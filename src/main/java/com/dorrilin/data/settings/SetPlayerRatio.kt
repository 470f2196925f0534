package com.dorrilin.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit

/** Relación de aspecto activa del reproductor. */
suspend fun Context.setPlayerRatio(name: String) =
    stores().edit { it[AppSettings.Keys.PLAYER_RATIO] = name }
