package com.dorrilin.domain.repository

import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileEndpoint
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.model.XtreamCredentials
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    fun observeProfiles(): Flow<List<Profile>>
    /**
     * Nullable because no profile may be selected, for example after clearActive.
     */
    val activeProfileId: Flow<String?>
    suspend fun getActiveProfile(): Profile?
    fun observeActiveProfile(): Flow<Profile?>
    /**
     * Credentials are passed apart from the Profile; null leaves the stored ones unchanged.
     */
    suspend fun upsert(profile: Profile, credentials: XtreamCredentials?)
    suspend fun setActive(profileId: String)
    /**
     * Removes the profile itself; clearActive only drops the selection.
     */
    suspend fun delete(profileId: String)
    /** id do perfil já cadastrado com essa conta, ou null. */
    suspend fun findByIdentity(type: ProfileType, serverUrl: String, username: String?): String?
    /** Limpa só a seleção do perfil ativo. */
    suspend fun clearActive()

    /** Endpoints de um perfil. */
    suspend fun getEndpoints(profileId: String): List<com.dorrilin.domain.model.ProfileEndpoint>
    /** Endpoints de um perfil, reativo. */
    fun observeEndpoints(profileId: String): Flow<List<com.dorrilin.domain.model.ProfileEndpoint>>
    /** Troca os endpoints escolhidos à mão, na ordem dada. */
    suspend fun setManualEndpoints(profileId: String, urls: List<String>)
    /** Grava os endpoints blindados. */
    suspend fun setIronEndpoints(profileId: String, urls: List<String>)
    /** Reescreve o host nas URLs em cache do perfil, trocando [oldBase] por [newBase]. */
    suspend fun rebaseCachedHosts(profileId: String, oldBase: String, newBase: String)
}
