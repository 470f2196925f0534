/*
 * Builds a new data source for whichever profile is active at call time. It reads the active
 * profile id from settings, loads that profile from the database and picks the Xtream or M3U
 * implementation by its type. Xtream sources get the stored credentials and the endpoint from
 * ActiveEndpointStore, so a stored override redirects them. M3U sources use the profile's own
 * playlist URL. Because a new instance is built on every call, a profile or endpoint switch takes
 * effect at the next current().
 */
package com.dorrilin.data.source

import com.dorrilin.core.coroutines.IoDispatcher
import com.dorrilin.data.local.EntityMappers.toDomain
import com.dorrilin.data.local.dao.ProfileDao
import com.dorrilin.data.security.CredentialStore
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.data.source.m3u.M3uDataSource
import com.dorrilin.data.source.xtream.XtreamApiFactory
import com.dorrilin.data.source.xtream.XtreamDataSource
import com.dorrilin.domain.model.ProfileType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient

@Singleton
class DefaultIptvDataSourceProvider @Inject constructor(
    private val profileDao: ProfileDao,
    private val credentialStore: CredentialStore,
    private val xtreamApiFactory: XtreamApiFactory,
    private val okHttpClient: OkHttpClient,
    private val appSettings: AppSettings,
    private val activeEndpointStore: ActiveEndpointStore,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : IptvDataSourceProvider {

    override suspend fun current(): IptvDataSource {
        // An unset active id and an id with no stored profile both raise NoActiveProfileException.
        val profileId = appSettings.activeProfileId.first() ?: throw NoActiveProfileException()
        val profile = profileDao.getById(profileId)?.toDomain() ?: throw NoActiveProfileException()
        return when (profile.type) {
            ProfileType.XTREAM -> {
                // Missing credentials throw IllegalStateException through error(), unlike the
                // profile checks above.
                val creds = credentialStore.get(profileId)
                    ?: error("Missing Xtream credentials for profile $profileId")
                // Use the active endpoint, falling back to the profile's primary URL.
                val activeUrl = activeEndpointStore.activeBase(profileId) ?: profile.serverUrl
                // baseUrl and the API client are both built from activeUrl, so they point at the
                // same endpoint.
                XtreamDataSource(
                    profileId = profileId,
                    baseUrl = activeUrl,
                    credentials = creds,
                    api = xtreamApiFactory.create(activeUrl),
                    ioDispatcher = ioDispatcher,
                )
            }
            ProfileType.M3U -> M3uDataSource(
                profileId = profileId,
                playlistUrl = profile.serverUrl,
                epgUrl = profile.epgUrl,
                okHttpClient = okHttpClient,
                ioDispatcher = ioDispatcher,
            )
        }
    }
}
