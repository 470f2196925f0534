package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

/**
 * Procura um perfil já cadastrado com a mesma conta (tipo + servidor + usuário).
 * Devolve o id desse perfil ou `null` se a conta ainda não existe.
 */
class FindProfileByIdentityUseCase @Inject constructor(private val repo: ProfileRepository) {
    /**
     * A non-null id means this type, server and username are already registered.
     */
    suspend operator fun invoke(type: ProfileType, serverUrl: String, username: String?): String? =
        repo.findByIdentity(type, serverUrl, username)
}
