package com.dorrilin.data.source

import com.dorrilin.core.coroutines.IoDispatcher
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * IRON endpoint setup for every XTREAM profile named `IRON`:
 *
 * - A non-empty `serverUrl` is replaced by the blank [PRIMARY] placeholder,
 *   the active endpoint is reset to primary and cached hosts are rebased
 *   from the old server URL onto [PRIMARY].
 * - The IRON endpoints are set to `[BACKUP]`.
 *
 * Failures are caught and swallowed.
 */
@Singleton
class IronEndpointsSync @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val activeEndpointStore: ActiveEndpointStore,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun run() {
        withContext(ioDispatcher) {
            runCatching {
                val matches = profileRepository.observeProfiles().first()
                    .filter {
                        it.type == ProfileType.XTREAM &&
                            it.name.trim().equals(IRON_NAME, ignoreCase = true)
                    }
                matches.forEach { profile ->
                    val displacedHost = profile.serverUrl.trimEnd(*charArrayOf())
                    if (displacedHost.isNotEmpty()) {
                        profileRepository.upsert(profile.copy(serverUrl = PRIMARY), null)
                        activeEndpointStore.resetToPrimary(profile.id)
                        profileRepository.rebaseCachedHosts(
                            profileId = profile.id,
                            oldBase = displacedHost,
                            newBase = PRIMARY,
                        )
                    }
                    // Seed the IRON endpoints with the backup host (the tvx.iron.backup setting points a run elsewhere).
                    profileRepository.setIronEndpoints(profile.id, listOf(System.getProperty("tvx.iron.backup", BACKUP)))
                }
            }
        }
    }

    companion object {
        const val IRON_NAME = "IRON"
        /** Backup provider base used as the IRON endpoint. */
        const val BACKUP = "http://backup.example:8080"
        const val PRIMARY = ""
    }
}
