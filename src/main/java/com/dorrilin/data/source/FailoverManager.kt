package com.dorrilin.data.source

import android.util.Log
import com.dorrilin.core.coroutines.IoDispatcher
import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.dao.CatalogDao
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.local.dao.ProfileEndpointDao
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.domain.model.ProfileType
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Coordinates endpoint failover for the active profile: [tryFailover] picks a validated
 * mirror candidate, [commitSwitch] persists the switch and rebases stored stream URLs, and
 * [reconcileCacheWithActiveHost] realigns the cached stream URLs with the persisted active host.
 */
@Singleton
class FailoverManager @Inject constructor(
    private val profileDao: ProfileDao,
    private val profileEndpointDao: ProfileEndpointDao,
    private val credentialStore: CredentialStore,
    private val validator: ConnectionValidator,
    private val catalogDao: CatalogDao,
    private val appSettings: AppSettings,
    private val activeEndpointStore: ActiveEndpointStore,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    /** Host → epoch ms of when it was last returned as a failover candidate. */
    private val lastAttemptMs = ConcurrentHashMap<String, Long>()

    /** Emits whether the active profile has any mirror endpoints. */
    fun observeActiveHasBackups(): Flow<Boolean> =
        appSettings.activeProfileId.flatMapLatest { id ->
            if (id == null) flowOf(false)
            else profileEndpointDao.observeForProfile(id).map { it.isNotEmpty() }
        }

    /**
     * Best candidate to switch to, or null. Considers the primary and every mirror of the
     * active Xtream profile, excluding the current host and hosts still on cooldown; the
     * first one that validates is returned.
     */
    suspend fun tryFailover(): FailoverCandidate? = withContext(ioDispatcher) {
        val profileId = appSettings.activeProfileId.first() ?: return@withContext null
        val profile = profileDao.getById(profileId)?.toDomain() ?: return@withContext null
        if (profile.type != ProfileType.XTREAM) return@withContext null
        val credentials = credentialStore.get(profileId) ?: return@withContext null

        val currentBase = activeEndpointStore.activeBase(profileId)?.trimEnd(*charArrayOf())
            ?: profile.serverUrl.trimEnd(*charArrayOf())
        val mirrors = profileEndpointDao.getForProfile(profileId).map { it.url }
        val candidates = (listOf(profile.serverUrl) + mirrors)
            .map { it.trimEnd(*charArrayOf()) }
            .filter { it.isNotBlank() && it != currentBase }
            .distinct()
            .filter { !onCooldown(it) }

        for (base in candidates) {
            val variant = profile.copy(serverUrl = base)
            validator.validate(variant, credentials).getOrNull() ?: continue
            markAttempted(base)
            Log.w(TAG, "profile $profileId candidate $base (primary ${profile.serverUrl} kept)")
            return@withContext FailoverCandidate(profileId, currentBase, base)
        }
        null
    }

    /**
     * Persist [candidate]'s host as the active one for its profile, then rebase the locally
     * stored stream URLs onto it.
     */
    suspend fun commitSwitch(candidate: FailoverCandidate) {
        withContext(ioDispatcher) {
            activeEndpointStore.setActive(candidate.profileId, candidate.toBase)
            if (candidate.fromBase != candidate.toBase) {
                catalogDao.rebaseHosts(candidate.profileId, candidate.fromBase, candidate.toBase)
            }
            Log.w(TAG, "profile ${candidate.profileId} committed on ${candidate.toBase}")
        }
    }

    /**
     * If the persisted active host ([ActiveEndpointStore]) does not match the host embedded
     * in the locally stored stream URLs, rebase the stored cache onto the active host.
     * No-op when aligned.
     */
    suspend fun reconcileCacheWithActiveHost(): Unit = withContext(ioDispatcher) {
        val profileId = appSettings.activeProfileId.first() ?: return@withContext
        val activeBase = activeEndpointStore.activeBase(profileId)?.trimEnd(*charArrayOf()) ?: return@withContext
        val cachedUrl = catalogDao.anyChannelUrl(profileId) ?: catalogDao.anyMovieUrl(profileId)
            ?: return@withContext
        val cachedBase = baseOfUrl(cachedUrl)?.trimEnd(*charArrayOf()) ?: return@withContext
        if (cachedBase == activeBase) return@withContext
        catalogDao.rebaseHosts(profileId, cachedBase, activeBase)
        Log.w(TAG, "profile $profileId cache was on $cachedBase, realigned onto active host $activeBase")
    }

    private fun onCooldown(host: String): Boolean {
        val last = lastAttemptMs[host] ?: return false
        return System.currentTimeMillis() - last < HOST_COOLDOWN_MS
    }

    private fun markAttempted(host: String) {
        lastAttemptMs[host] = System.currentTimeMillis()
    }

    private companion object {
        const val TAG = "TVX/failover"
        /** How long a host returned as a candidate is skipped by [tryFailover]. */
        const val HOST_COOLDOWN_MS = 90_000L
    }
}
