/*
 * Marks a profile active by handing its id straight to the profile repository.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class SetActiveProfileUseCase @Inject constructor(
    private val repo: ProfileRepository,
) {
    suspend operator fun invoke(profileId: String) = repo.setActive(profileId)
}
