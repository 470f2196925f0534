/*
 * Streams the favorite entries of the currently active profile and switches source whenever that
 * profile changes.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.FavoritesRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class ObserveFavoritesUseCase @Inject constructor(
    private val favoritesRepo: FavoritesRepository,
    private val profileRepo: ProfileRepository,
) {
    operator fun invoke(): Flow<List<String>> =
        profileRepo.activeProfileId.flatMapLatest { profileId ->
            if (profileId == null) flowOf(emptyList())
            else favoritesRepo.observeFavorites(profileId)
        }
}
