/*
 * Keeps each profile's favorites as stream reference strings, which callers can observe as a flow,
 * check one by one, or toggle.
 */
package com.dorrilin.domain.repository

import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    fun observeFavorites(profileId: String): Flow<List<String>>
    suspend fun isFavorite(profileId: String, streamRef: String): Boolean
    suspend fun toggle(profileId: String, streamRef: String)
}
