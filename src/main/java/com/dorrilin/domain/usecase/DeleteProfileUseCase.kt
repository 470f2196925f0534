/*
 * Deletes a profile by id through the profile repository, exposed as a callable use case.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class DeleteProfileUseCase @Inject constructor(private val repo: ProfileRepository) {
    suspend operator fun invoke(profileId: String) = repo.delete(profileId)
}
