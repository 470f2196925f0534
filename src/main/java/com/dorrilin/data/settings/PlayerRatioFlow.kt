package com.dorrilin.data.settings

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Relación de aspecto activa (null si no hay valor guardado). */
val Context.playerRatioFlow: Flow<String?> get() = stores().data.map { it[AppSettings.Keys.PLAYER_RATIO] }
