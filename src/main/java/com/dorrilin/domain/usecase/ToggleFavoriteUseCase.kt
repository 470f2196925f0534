/*
 * Flips the favorite state of a stream for the active profile through the favorites repository.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.FavoritesRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class ToggleFavoriteUseCase @Inject constructor(
    private val favoritesRepo: FavoritesRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(streamRef: String) {
        // With no active profile, returns without touching favorites.
        val profileId = profileRepo.getActiveProfile()?.id ?: return
        favoritesRepo.toggle(profileId, streamRef)
    }
}
