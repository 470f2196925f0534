/*
 * Serves live channels and a short programme guide from an M3U playlist and an optional XMLTV
 * guide, fetched over OkHttp. Each public call that does I/O switches to ioDispatcher. Live calls
 * go through loadPlaylist, which downloads and parses the playlist on first use and keeps the
 * result for the instance's lifetime. Movies and series get empty lists or placeholders built from
 * the requested id. The guide goes through epgPrograms into a companion-level cache that all
 * instances share, with a mutex so that concurrent misses download it once.
 */
package com.dorrilin.data.source.m3u

import com.dorrilin.data.source.IptvDataSource
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo

import java.io.ByteArrayInputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * [IptvDataSource] backed by a plain M3U playlist. The playlist is fetched and parsed
 * lazily by [loadPlaylist] once per instance and then cached.
 */
class M3uDataSource(
    private val profileId: String,
    private val playlistUrl: String,
    private val epgUrl: String?,
    private val okHttpClient: OkHttpClient,
    private val ioDispatcher: CoroutineDispatcher,
) : IptvDataSource {

    /**
     * Set only after a successful parse; a failed fetch throws before assignment, so it stays null
     * and the next call retries.
     */
    private var cached: M3uPlaylist? = null

    /**
     * Succeeds only if the playlist loads, so an HTTP failure surfaces here as the
     * IllegalStateException from check.
     */
    override suspend fun authenticate(): Account = withContext(ioDispatcher) {
        loadPlaylist()
        Account(status = "OK", expiresAt = null, maxConnections = null, activeConnections = null, timezone = null)
    }

    override suspend fun getCategories(kind: CatalogKind): List<Category> =
        withContext(ioDispatcher) {
            // Playlists only describe live groups, and each group title serves as both the
            // category id and its name.
            if (kind != CatalogKind.LIVE) return@withContext emptyList()
            loadPlaylist().groups.map { group -> Category(group, group, CatalogKind.LIVE) }
        }

    override suspend fun getLiveStreams(categoryId: String?): List<Channel> =
        withContext(ioDispatcher) {
            // A null categoryId returns every channel; otherwise the match on groupTitle is exact,
            // so channels without a group appear only unfiltered.
            loadPlaylist().channels
                .filter { categoryId == null || it.groupTitle == categoryId }
                .map { it.toChannel(profileId) }
        }

    override suspend fun getMovies(categoryId: String?): List<Movie> = emptyList()

    /**
     * A playlist carries no VOD metadata, so the requested id fills the first, second and last
     * fields and the rest stay null.
     */
    override suspend fun getMovieInfo(streamId: String): MovieInfo = MovieInfo(
        streamId,
        streamId,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        streamId,
    )

    override suspend fun getSeries(categoryId: String?): List<Series> = emptyList()

    override suspend fun getSeriesInfo(seriesId: String): SeriesInfo = SeriesInfo(
        series = Series(profileId = profileId, seriesId = seriesId, name = seriesId, posterUrl = null, categoryId = null, plot = null),
        seasons = emptyMap(),
    )

    override suspend fun getShortEpg(streamId: String, limit: Int): List<EpgProgram> =
        withContext(ioDispatcher) {
            val url = epgUrl ?: return@withContext emptyList()
            val programs = epgPrograms(url)
            // Matches come back in parse order, cut to the first limit; toChannel leaves
            // epgChannelId null, so streamId here must be the guide's own channel id.
            programs.filter { it.epgChannelId == streamId }.take(limit)
        }

    /** Parsed XMLTV guide, served from the shared cache while fresh; otherwise fetched once under [epgFetchMutex]. */
    private suspend fun epgPrograms(url: String): List<EpgProgram> {
        // Lock-free fast path; cachedEpg itself is @Synchronized on the companion.
        cachedEpg(url)?.let { return it }
        return epgFetchMutex.withLock {
            // Another caller may have filled the cache while this one waited for the lock.
            cachedEpg(url) ?: fetchStream(url).use { XmltvParser.parse(it) }.also { storeEpg(url, it) }
        }
    }

    private fun loadPlaylist(): M3uPlaylist = cached ?: M3uParser.parse(fetchText(playlistUrl)).also { cached = it }

    private fun fetchText(url: String): String {
        val request = Request.Builder().url(url).build()
        return okHttpClient.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "M3U fetch failed: HTTP ${response.code}" }
            // A missing body becomes an empty string, which is what M3uParser then receives.
            response.body?.string().orEmpty()
        }
    }

    private fun fetchStream(url: String): InputStream {
        val request = Request.Builder().url(url).build()
        return okHttpClient.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "EPG fetch failed: HTTP ${response.code}" }
            // The body is fully read into memory before use closes the response, so the returned
            // stream stays readable afterwards.
            ByteArrayInputStream(response.body?.bytes() ?: ByteArray(0))
        }
    }

    /**
     * Maps a parsed [M3uChannel] to the domain [Channel]. The stream id is the channel's
     * non-blank `tvg-id`, falling back to its URL.
     */
    private fun M3uChannel.toChannel(profileId: String): Channel {
        // A tvg-id of only spaces counts as absent, so the stream id falls back to the URL.
        val nonBlankTvgId = tvgId?.takeIf { it.isNotBlank() }
        return Channel(
            profileId = profileId,
            streamId = nonBlankTvgId ?: url,
            epgChannelId = null,
            name = name,
            logoUrl = tvgLogo,
            categoryId = groupTitle,
            num = null,
            streamUrl = url,
        )
    }

    private companion object {
        /** How long a fetched XMLTV guide is reused (30 minutes). */
        const val EPG_TTL_MS = 1800000L

        /** Shared across instances, keyed by guide URL. */
        var epgCacheUrl: String? = null
        var epgCacheAt: Long = 0L
        var epgCachePrograms: List<EpgProgram> = emptyList()

        val epgFetchMutex = Mutex()

        /**
         * Stored at minute 0, the guide is returned at minute 29 and null at minute 31; a
         * different URL also misses, because one slot holds a single guide.
         */
        @Synchronized
        fun cachedEpg(url: String): List<EpgProgram>? =
            if (epgCacheUrl == url && System.currentTimeMillis() - epgCacheAt < EPG_TTL_MS) epgCachePrograms else null

        @Synchronized
        fun storeEpg(url: String, programs: List<EpgProgram>) {
            // Overwrites the single slot, so alternating between two guide URLs refetches each
            // time.
            epgCacheUrl = url
            epgCacheAt = System.currentTimeMillis()
            epgCachePrograms = programs
        }
    }
}
