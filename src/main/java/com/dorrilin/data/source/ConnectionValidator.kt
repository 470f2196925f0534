/*
 * Checks that a profile's server can be reached and accepts the login, without the profile having
 * to be saved first. It builds a throwaway Xtream or M3U data source from the given profile and
 * calls authenticate on it. Any exception is returned as a failed Result instead of being thrown.
 */
package com.dorrilin.data.source

import com.dorrilin.core.coroutines.IoDispatcher
import com.dorrilin.data.source.m3u.M3uDataSource
import com.dorrilin.data.source.xtream.XtreamApiFactory
import com.dorrilin.data.source.xtream.XtreamDataSource
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.model.XtreamCredentials
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient

/**
 * Verifies the connection of an Xtream or M3U profile by authenticating
 * against a freshly built data source, without requiring a persisted
 * [com.dorrilin.domain.model.Profile] in the database.
 */
@Singleton
class ConnectionValidator @Inject constructor(
    private val xtreamApiFactory: XtreamApiFactory,
    private val okHttpClient: OkHttpClient,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun validate(profile: Profile, credentials: XtreamCredentials?): Result<Account> = runCatching {
        val dataSource = when (profile.type) {
            ProfileType.XTREAM -> {
                // Only the Xtream branch needs credentials. A null value here throws
                // IllegalStateException, which runCatching turns into Result.failure.
                val creds = checkNotNull(credentials) { "Identifiants Xtream manquants" }
                XtreamDataSource(
                    profileId = profile.id,
                    baseUrl = profile.serverUrl,
                    credentials = creds,
                    api = xtreamApiFactory.create(profile.serverUrl),
                    ioDispatcher = ioDispatcher,
                )
            }
            // M3U ignores the credentials argument, so callers may pass null for M3U profiles.
            ProfileType.M3U -> M3uDataSource(
                profileId = profile.id,
                playlistUrl = profile.serverUrl,
                epgUrl = profile.epgUrl,
                okHttpClient = okHttpClient,
                ioDispatcher = ioDispatcher,
            )
        }
        // The source is not kept after this call; only the Account or the failure is returned.
        dataSource.authenticate()
    }
}
