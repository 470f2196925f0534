/*
 * Stores and reads profiles by delegating to the profile, endpoint and catalog DAOs, the
 * credential store and app settings, and converting entities to domain models through the mappers.
 * The active profile is only an id kept in settings, so active lookups join that id against the
 * profile rows. Endpoint lists are written per source: each write clears one source's rows and
 * inserts the new ordered list. Deleting a profile clears the active id when it matches and
 * removes that profile's rows from every per-profile table.
 */
package com.dorrilin.data.repository

import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.EntityMappers.toEntity
import com.dorrilin.data.local.dao.CatalogDao
import com.dorrilin.data.local.dao.FavoriteDao
import com.dorrilin.data.local.dao.PlaybackDao
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.local.dao.ProfileEndpointDao
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.domain.model.EndpointSource
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileEndpoint
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.model.XtreamCredentials
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val profileDao: ProfileDao,
    private val profileEndpointDao: ProfileEndpointDao,
    private val credentialStore: CredentialStore,
    private val appSettings: AppSettings,
    // Used for per-profile cleanup on delete and for host rebasing
    private val catalogDao: CatalogDao,
    private val favoriteDao: FavoriteDao,
    private val playbackDao: PlaybackDao,
) : ProfileRepository {

    override fun observeProfiles(): Flow<List<Profile>> =
        profileDao.observeProfiles().map { list -> list.map { it.toDomain() } }

    override val activeProfileId: Flow<String?> = appSettings.activeProfileId

    /**
     * Emits again whenever either the active id or the profile list changes, and gives null both
     * when no id is set and when the id matches no profile.
     */
    override fun observeActiveProfile(): Flow<Profile?> =
        combine(appSettings.activeProfileId, observeProfiles()) { id, profiles ->
            id?.let { active -> profiles.find { it.id == active } }
        }

    /**
     * Takes one snapshot of the active id and reads the row directly, so an id left pointing at a
     * missing row yields null.
     */
    override suspend fun getActiveProfile(): Profile? {
        val id = appSettings.activeProfileId.first() ?: return null
        return profileDao.getById(id)?.toDomain()
    }

    override suspend fun setActive(profileId: String) = appSettings.setActiveProfileId(profileId)

    override suspend fun clearActive() = appSettings.clearActiveProfileId()

    /**
     * A null credentials argument leaves any stored credentials for the profile unchanged.
     */
    override suspend fun upsert(profile: Profile, credentials: XtreamCredentials?) {
        profileDao.upsert(profile.toEntity())
        credentials?.let { credentialStore.save(profile.id, it) }
    }

    // Identity is type + serverUrl, plus the stored username for Xtream profiles.
    override suspend fun findByIdentity(type: ProfileType, serverUrl: String, username: String?): String? {
        // Uses a single snapshot of the observed list rather than a live subscription.
        val all = profileDao.observeProfiles().first()
        return all.firstOrNull { e ->
            e.type == type.name && e.serverUrl == serverUrl &&
                when (type) {
                    // If no credentials are stored, the left side is null, so it matches only when
                    // the username argument is null too.
                    ProfileType.XTREAM -> credentialStore.get(e.id)?.username == username
                    ProfileType.M3U -> true
                }
        }?.id
    }

    // Removes the profile with its endpoints and credentials, then clears its per-profile data.
    override suspend fun delete(profileId: String) {
        // If the deleted profile is the active one, the active id is cleared before its row is
        // removed.
        val active = appSettings.activeProfileId.first()
        if (active == profileId) appSettings.clearActiveProfileId()
        profileDao.deleteById(profileId)
        profileEndpointDao.clearForProfile(profileId)
        credentialStore.delete(profileId)
        clearProfileData(profileId)
    }

    override fun observeEndpoints(profileId: String): Flow<List<ProfileEndpoint>> =
        profileEndpointDao.observeForProfile(profileId).map { list -> list.map { it.toDomain() } }

    override suspend fun getEndpoints(profileId: String): List<ProfileEndpoint> =
        profileEndpointDao.getForProfile(profileId).map { it.toDomain() }

    override suspend fun setManualEndpoints(profileId: String, urls: List<String>) {
        replaceEndpoints(profileId, urls, EndpointSource.MANUAL)
    }

    // Replaces the profile's IRON endpoints.
    override suspend fun setIronEndpoints(profileId: String, urls: List<String>) {
        replaceEndpoints(profileId, urls, EndpointSource.IRON)
    }

    // Rewrites cached channel and movie hosts from the old base to the new base.
    override suspend fun rebaseCachedHosts(profileId: String, oldBase: String, newBase: String) {
        val oldB = oldBase.trimEnd(*charArrayOf())
        val newB = newBase.trimEnd(*charArrayOf())
        // An empty old base or an unchanged base makes this a no-op, so the DAO is never asked to
        // rewrite hosts in these cases.
        if (oldB.isEmpty() || oldB == newB) return
        catalogDao.rebaseHosts(profileId, oldB, newB)
    }

    // Shared replace-by-source writer: clears the source's endpoints,
    // then inserts the ordered URLs (priority = index).
    private suspend fun replaceEndpoints(profileId: String, urls: List<String>, source: EndpointSource) {
        // Clearing runs before the empty check below, so an empty or all-blank list removes every
        // endpoint of that source for the profile.
        profileEndpointDao.clearForProfileSource(profileId, source.name)
        val endpoints = urls.map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .mapIndexed { index, raw ->
                ProfileEndpoint(
                    profileId = profileId,
                    url = normalizeUrl(raw),
                    label = null,
                    priority = index,
                    source = source,
                )
            }
        if (endpoints.isEmpty()) return
        profileEndpointDao.upsertAll(endpoints.map { it.toEntity() })
    }

    private fun normalizeUrl(raw: String): String {
        val trimmed = raw.trim()
        return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed
        else "http://$trimmed"
    }

    // Clears all per-profile tables: catalog rows, favorites and playback state.
    private suspend fun clearProfileData(profileId: String) {
        catalogDao.clearAllCategories(profileId)
        catalogDao.clearChannels(profileId)
        catalogDao.clearMovies(profileId)
        catalogDao.clearSeries(profileId)
        favoriteDao.clearFavorites(profileId)
        playbackDao.clearResume(profileId)
        playbackDao.clearWatched(profileId)
        playbackDao.clearLastChannel(profileId)
        playbackDao.clearWatchHistory(profileId)
    }
}
