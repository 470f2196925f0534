package com.dorrilin.data.settings

import kotlinx.coroutines.flow.Flow

/** Persistance de l'ordre des catégories. */
interface CategoryOrderStore {
    /**
     * Each key has its own ordered list of category ids.
     */
    fun categoryOrder(key: String): Flow<List<String>>
    suspend fun setCategoryOrder(key: String, ids: List<String>)
}
