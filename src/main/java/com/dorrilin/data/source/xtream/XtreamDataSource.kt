/*
 * Adapts the Xtream player API to IptvDataSource. Each public suspend method moves to the injected
 * IO dispatcher, calls one XtreamApi endpoint with the stored username, password and an action
 * string, and maps the raw response to domain models through XtreamMappers. List results go
 * through mapNotNull, so entries a mapper rejects are dropped instead of failing the whole call.
 * Channels, movies and series episodes get their playback URLs from one StreamUrlBuilder built at
 * construction. EPG requests pass through fetchEpgListings, which decides between the table and
 * short EPG actions.
 */
package com.dorrilin.data.source.xtream

import com.dorrilin.data.source.IptvDataSource
import com.dorrilin.data.source.xtream.XtreamMappers.toAccount
import com.dorrilin.data.source.xtream.XtreamMappers.toCategory
import com.dorrilin.data.source.xtream.XtreamMappers.toChannel
import com.dorrilin.data.source.xtream.XtreamMappers.toEpgPrograms
import com.dorrilin.data.source.xtream.XtreamMappers.toMovie
import com.dorrilin.data.source.xtream.XtreamMappers.toMovieInfo
import com.dorrilin.data.source.xtream.XtreamMappers.toSeries
import com.dorrilin.data.source.xtream.XtreamMappers.toSeriesInfo
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo
import com.dorrilin.domain.model.XtreamCredentials
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.time.Instant

/**
 * [IptvDataSource] backed by the Xtream Codes player API.
 *
 * Once the tabular EPG action fails with a 4xx response it is remembered as unsupported,
 * and short EPG is used directly for the rest of this instance's lifetime.
 */
class XtreamDataSource(
    private val profileId: String,
    baseUrl: String,
    private val credentials: XtreamCredentials,
    private val api: XtreamApi,
    private val ioDispatcher: CoroutineDispatcher,
) : IptvDataSource {

    /**
     * Built once from the same credentials the API calls use, so stream URLs and requests always
     * carry matching login values.
     */
    private val urls = StreamUrlBuilder(
        baseUrl,
        credentials.username,
        credentials.password,
    )

    /**
     * Volatile because calls on different IO threads may read and write it; once set, it is never
     * reset to false.
     */
    @Volatile
    private var epgTableForbidden = false

    /**
     * Read through the credentials object on every call rather than copied into fields.
     */
    private val user: String
        get() = credentials.username

    private val pass: String
        get() = credentials.password

    override suspend fun authenticate(): Account = withContext(ioDispatcher) {
        api.authenticate(user, pass).toAccount()
    }

    override suspend fun getCategories(kind: CatalogKind): List<Category> =
        withContext(ioDispatcher) {
            api.categories(user, pass, categoriesAction(kind))
                .mapNotNull { it.toCategory(kind) }
        }

    override suspend fun getLiveStreams(categoryId: String?): List<Channel> =
        withContext(ioDispatcher) {
            api.liveStreams(user, pass, ACTION_LIVE_STREAMS, categoryId)
                .mapNotNull { it.toChannel(profileId, urls) }
        }

    override suspend fun getMovies(categoryId: String?): List<Movie> = withContext(ioDispatcher) {
        api.vodStreams(user, pass, ACTION_VOD_STREAMS, categoryId)
            .mapNotNull { it.toMovie(profileId, urls) }
    }

    override suspend fun getMovieInfo(streamId: String): MovieInfo = withContext(ioDispatcher) {
        api.vodInfo(user, pass, ACTION_VOD_INFO, streamId).toMovieInfo(streamId, urls)
    }

    override suspend fun getSeries(categoryId: String?): List<Series> = withContext(ioDispatcher) {
        api.series(user, pass, ACTION_SERIES, categoryId)
            .mapNotNull { it.toSeries(profileId) }
    }

    override suspend fun getSeriesInfo(seriesId: String): SeriesInfo = withContext(ioDispatcher) {
        api.seriesInfo(user, pass, ACTION_SERIES_INFO, seriesId).toSeriesInfo(
            profileId,
            seriesId,
            urls,
        )
    }

    /**
     * The limit is sent to the API and applied again after filtering. For example, with limit 3
     * the server returns 3 entries, 1 of which has already ended, so only 2 programmes come back.
     */
    override suspend fun getShortEpg(streamId: String, limit: Int): List<EpgProgram> =
        withContext(ioDispatcher) {
            // Captured once so every entry is compared against the same instant.
            val now = Instant.now()
            fetchEpgListings(streamId, limit)
                .filter { it.end.isAfter(now) }
                .sortedBy { it.start }
                .take(limit)
        }

    private suspend fun fetchEpgListings(streamId: String, limit: Int): List<EpgProgram> {
        if (!epgTableForbidden) {
            try {
                return api.shortEpg(user, pass, ACTION_EPG_TABLE, streamId, limit).toEpgPrograms(
                    streamId,
                )
            } catch (e: Throwable) {
                // Only a 4xx response marks the table action as unsupported; every failure
                // falls through to short EPG.
                val refused = e is HttpException && e.code() in 400..499
                if (refused) epgTableForbidden = true
            }
        }
        // Failures here are not caught and reach the caller.
        return api.shortEpg(user, pass, ACTION_SHORT_EPG, streamId, limit).toEpgPrograms(
            streamId,
        )
    }

    /**
     * An exhaustive when, so adding a CatalogKind value fails compilation here until it is given
     * an action.
     */
    private fun categoriesAction(kind: CatalogKind): String = when (kind) {
        CatalogKind.LIVE -> ACTION_LIVE_CATEGORIES
        CatalogKind.VOD -> ACTION_VOD_CATEGORIES
        CatalogKind.SERIES -> ACTION_SERIES_CATEGORIES
    }

    /**
     * These strings are sent as the action parameter that selects the server-side operation.
     */
    private companion object {
        const val ACTION_LIVE_CATEGORIES = "get_live_categories"
        const val ACTION_LIVE_STREAMS = "get_live_streams"
        const val ACTION_VOD_CATEGORIES = "get_vod_categories"
        const val ACTION_VOD_STREAMS = "get_vod_streams"
        const val ACTION_VOD_INFO = "get_vod_info"
        const val ACTION_SERIES_CATEGORIES = "get_series_categories"
        const val ACTION_SERIES = "get_series"
        const val ACTION_SERIES_INFO = "get_series_info"
        const val ACTION_SHORT_EPG = "get_short_epg"
        const val ACTION_EPG_TABLE = "get_simple_data_table"
    }
}
