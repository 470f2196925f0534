package com.dorrilin.data.settings

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Orden personalizado de categorías live, una por línea; se omiten las líneas en blanco. */
val Context.liveCategoryOrderFlow: Flow<List<String>> get() = stores().data.map {
    (it[AppSettings.Keys.LIVE_CATEGORY_ORDER] ?: "").split('\n').filter { w -> w.isNotBlank() }
}
