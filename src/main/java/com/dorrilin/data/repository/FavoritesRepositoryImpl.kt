/*
 * Stores favourite stream references per profile through the DAO: observing returns the DAO's
 * stream of stored references, while toggling and checking read or change the same profile and
 * reference pairs.
 */
package com.dorrilin.data.repository

import com.dorrilin.data.local.dao.FavoriteDao
import com.dorrilin.data.local.entity.FavoriteEntity
import com.dorrilin.domain.repository.FavoritesRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class FavoritesRepositoryImpl @Inject constructor(
    private val favoriteDao: FavoriteDao,
) : FavoritesRepository {

    override fun observeFavorites(profileId: String): Flow<List<String>> =
        favoriteDao.observeRefs(profileId)

    override suspend fun toggle(profileId: String, streamRef: String) {
        // Existence decides the direction: a stored pair is removed and a missing one is added, so
        // two toggles in a row restore the starting state.
        if (favoriteDao.exists(profileId, streamRef)) {
            favoriteDao.remove(profileId, streamRef)
        } else {
            favoriteDao.add(FavoriteEntity(profileId, streamRef))
        }
    }

    override suspend fun isFavorite(profileId: String, streamRef: String): Boolean =
        favoriteDao.exists(profileId, streamRef)
}
