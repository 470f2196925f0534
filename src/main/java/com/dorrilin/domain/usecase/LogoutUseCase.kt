package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

/** Sai do perfil ativo: limpa só a seleção. */
class LogoutUseCase @Inject constructor(private val repo: ProfileRepository) {
    /**
     * Profiles stay stored; DeleteProfileUseCase is what removes one.
     */
    suspend operator fun invoke() = repo.clearActive()
}
