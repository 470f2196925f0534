package com.dorrilin.data.source

import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.settings.AppSettings
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Resolves and persists the *active* endpoint for a profile.
 *
 * The active endpoint equals the primary server URL of the profile unless an
 * override has been stored in [AppSettings].
 */
@Singleton
class ActiveEndpointStore @Inject constructor(
    private val appSettings: AppSettings,
    private val profileDao: ProfileDao,
) {
    /** Current active base, or null if the profile is unknown or has no server URL. */
    suspend fun activeBase(profileId: String): String? {
        val profile = profileDao.getById(profileId)?.toDomain() ?: return null
        val primary = profile.serverUrl?.trimEnd(*charArrayOf()) ?: return null
        val override = appSettings.activeEndpoint(profileId).first()
        return override?.trimEnd(*charArrayOf())?.takeIf { it.isNotBlank() } ?: primary
    }

    /** Stores [baseUrl] as the active endpoint of the profile. */
    suspend fun setActive(profileId: String, baseUrl: String) {
        appSettings.setActiveEndpoint(profileId, baseUrl.trimEnd(*charArrayOf()))
    }

    /** Reverts to the primary by clearing the stored override. */
    suspend fun resetToPrimary(profileId: String) {
        appSettings.clearActiveEndpoint(profileId)
    }
}
