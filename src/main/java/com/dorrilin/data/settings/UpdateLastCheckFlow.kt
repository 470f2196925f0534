package com.dorrilin.data.settings

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Última marca de comprobación de actualización en ms (0 si no hay valor). */
val Context.updateLastCheckFlow: Flow<Long> get() = stores().data.map { it[AppSettings.Keys.UPDATE_LAST_CHECK] ?: 0L }
