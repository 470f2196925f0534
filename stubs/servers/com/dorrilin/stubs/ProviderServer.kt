// Stand-in for the IPTV provider the app connects to: an Xtream-style panel (player_api.php), its
// stream URLs (live, movie, series, timeshift), an M3U playlist and an XMLTV guide. It listens on
// 127.0.0.1 only and holds no data of its own: every answer is built from the ProviderCatalog the
// run gives it (stubs/servers/catalog.json when run alone), and it checks credentials, account
// status, ids, category filters and each account's connection limit as a provider would.
package com.dorrilin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * What a [ProviderServer] serves. Times are epoch seconds; where a `*_offset_min` / `exp_in_days`
 * form is given instead, it counts from the whole hour the server started in (minutes) or from its
 * start (days), so the guide always has a current programme and the account stays valid.
 * Icons starting with "/" are served as URLs on the stand-in itself (which answers them 404).
 */
@Serializable
data class ProviderCatalog(
    val accounts: List<Account> = emptyList(),
    @SerialName("live_categories") val liveCategories: List<Category> = emptyList(),
    @SerialName("vod_categories") val vodCategories: List<Category> = emptyList(),
    @SerialName("series_categories") val seriesCategories: List<Category> = emptyList(),
    @SerialName("live_channels") val liveChannels: List<LiveChannel> = emptyList(),
    val movies: List<Movie> = emptyList(),
    val series: List<Series> = emptyList(),
    val epg: List<Programme> = emptyList(),
) {
    @Serializable
    data class Account(
        val username: String,
        val password: String,
        /** "Active", "Expired", "Banned", "Disabled"…; only "Active" (and not past exp) may watch. */
        val status: String = "Active",
        @SerialName("exp_date") val expDate: Long? = null,
        @SerialName("exp_in_days") val expInDays: Int? = null,
        /** 0 means no limit. */
        @SerialName("max_connections") val maxConnections: Int = 1,
        @SerialName("created_at") val createdAt: Long? = null,
    )

    @Serializable
    data class Category(val id: String, val name: String)

    @Serializable
    data class LiveChannel(
        @SerialName("stream_id") val streamId: Int,
        val num: Int? = null,
        val name: String,
        val icon: String = "",
        @SerialName("category_id") val categoryId: String,
        /** The XMLTV channel id of its programmes; "" for none (then the M3U tvg-id is the stream id). */
        @SerialName("epg_channel_id") val epgChannelId: String = "",
        val added: Long? = null,
    )

    @Serializable
    data class Movie(
        @SerialName("stream_id") val streamId: Int,
        val name: String,
        val icon: String = "",
        val backdrop: String = "",
        @SerialName("category_id") val categoryId: String,
        @SerialName("container_extension") val containerExtension: String = "mp4",
        val rating: Double? = null,
        val added: Long? = null,
        val plot: String = "",
        val genre: String = "",
        val cast: String = "",
        val director: String = "",
        val releasedate: String = "",
        @SerialName("duration_secs") val durationSecs: Int? = null,
    )

    @Serializable
    data class Series(
        @SerialName("series_id") val seriesId: Int,
        val name: String,
        val cover: String = "",
        val backdrop: String = "",
        @SerialName("category_id") val categoryId: String,
        val plot: String = "",
        val genre: String = "",
        @SerialName("last_modified") val lastModified: Long? = null,
        val seasons: List<Season> = emptyList(),
    )

    @Serializable
    data class Season(
        @SerialName("season_number") val number: Int,
        val name: String? = null,
        val episodes: List<Episode> = emptyList(),
    )

    /** [id] is the episode's stream id, unique across all series. */
    @Serializable
    data class Episode(
        val id: Int,
        val title: String,
        @SerialName("episode_num") val episodeNum: Int,
        @SerialName("container_extension") val containerExtension: String = "mp4",
        @SerialName("duration_secs") val durationSecs: Int? = null,
        val plot: String = "",
        val image: String = "",
    )

    /** [channel] is an epg_channel_id of [liveChannels]. */
    @Serializable
    data class Programme(
        val channel: String,
        val title: String,
        val description: String = "",
        val start: Long? = null,
        val stop: Long? = null,
        @SerialName("start_offset_min") val startOffsetMin: Int? = null,
        @SerialName("stop_offset_min") val stopOffsetMin: Int? = null,
    )

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        fun parse(text: String): ProviderCatalog = json.decodeFromString(serializer(), text)

        fun load(path: String): ProviderCatalog = parse(File(path).readText())
    }
}

class ProviderServer(
    private val catalog: ProviderCatalog,
    port: Int = 0,
    /** How long a live stream response keeps sending before it ends; the connection counts meanwhile. */
    private val liveSeconds: Int = 5,
) : AutoCloseable {
    /** One request as it arrived (path and query hold the credentials) and the status answered. */
    data class Request(val method: String, val path: String, val query: String?, val userAgent: String?, val status: Int)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val pool: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "provider-stand-in").apply { isDaemon = true } }
    private val startedAt = Instant.now().epochSecond
    private val hour = startedAt - startedAt % 3600
    /**
     * Open stream responses per username, each under its connection's key: a live stream is a
     * connection of its own, while the requests of one movie or episode file (a player asks for
     * parts of it with Range) are one viewing.
     */
    private val open = HashMap<String, MutableList<String>>()

    /** The server URL to give a profile (Xtream server, or the base of the playlist/guide URLs). */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Every request, in order. */
    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())

    init {
        server.executor = pool // streams stay open a while; other requests must not wait for them
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: java.io.IOException) {
                println("provider stand-in: ${ex.requestURI} closed by the client ($e)")
            } catch (e: Exception) {
                println("provider stand-in: ${ex.requestURI} failed: $e")
            } finally {
                ex.close()
            }
        }
        server.start()
    }

    /** Stream responses open now for [username]; the auth call reports it as active_cons. */
    fun activeConnections(username: String): Int = synchronized(open) { open[username]?.distinct()?.size ?: 0 }

    override fun close() {
        server.stop(0)
        pool.shutdownNow()
    }

    /** A [stream] is sent chunked, or as [length] bytes where that is known. */
    private class Reply(
        val status: Int,
        val contentType: String,
        val body: ByteArray = ByteArray(0),
        val stream: ((OutputStream) -> Unit)? = null,
        val release: () -> Unit = {},
        val length: Long = 0,
        val headers: Map<String, String> = emptyMap(),
    )

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = query(ex.requestURI.rawQuery)
        val reply = when {
            path == "/player_api.php" -> playerApi(q)
            path == "/get.php" -> withAccount(q) { playlist(it) }
            path.endsWith(".m3u") -> catalog.accounts.firstOrNull { it.watching() }?.let { playlist(it) }
                ?: text(403, "no active account")
            path == "/xmltv.php" -> withAccount(q) { xmltv() }
            path == "/epg.xml" -> xmltv()
            else -> stream(path, ex.requestHeaders.getFirst("Range"))
        }
        try {
            val ua = ex.requestHeaders.getFirst("User-Agent")
            requests += Request(ex.requestMethod, path, ex.requestURI.rawQuery, ua, reply.status)
            println("provider stand-in: ${ex.requestMethod} ${ex.requestURI} UA=$ua -> ${reply.status}")
            ex.responseHeaders.add("Content-Type", reply.contentType)
            reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            if (reply.stream != null) {
                ex.sendResponseHeaders(reply.status, reply.length) // 0: chunked
                ex.responseBody.use { reply.stream.invoke(it) }
            } else {
                ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
                ex.responseBody.use { it.write(reply.body) }
            }
        } finally {
            reply.release()
        }
    }

    // ---- accounts

    private fun account(q: Map<String, String>) =
        catalog.accounts.firstOrNull { it.username == q["username"] && it.password == q["password"] }

    private fun ProviderCatalog.Account.expiry(): Long? = expDate ?: expInDays?.let { startedAt + it * 86_400L }

    private fun ProviderCatalog.Account.statusNow(): String {
        val exp = expiry()
        return if (status.equals("Active", true) && exp != null && exp < Instant.now().epochSecond) "Expired" else status
    }

    private fun ProviderCatalog.Account.watching() = statusNow().equals("Active", true)

    /** Wrong credentials → 401; an account that may not watch (expired, banned…) → 403. */
    private fun withAccount(q: Map<String, String>, ok: (ProviderCatalog.Account) -> Reply): Reply {
        val a = account(q) ?: return text(401, "wrong username or password")
        return if (a.watching()) ok(a) else text(403, "account ${a.statusNow()}")
    }

    // ---- player_api.php

    private fun playerApi(q: Map<String, String>): Reply {
        val action = q["action"]
        val a = account(q)
        // Wrong credentials: {"user_info":{"auth":0}}, as panels answer. With HTTP 200 for the plain
        // auth call (what panels send); with HTTP 401 for an action, so that a client expecting a
        // list gets an HTTP error rather than an object it cannot read.
        if (a == null) return json(if (action == null) 200 else 401, buildJsonObject { putJsonObject("user_info") { put("auth", 0) } })
        if (action == null) return json(200, authInfo(a))
        // An account that may not watch gets its status back, with HTTP 403, for every action.
        if (!a.watching()) {
            return json(403, buildJsonObject { putJsonObject("user_info") { put("auth", 1); put("status", a.statusNow()) } })
        }
        val cat = q["category_id"]?.takeIf { it.isNotEmpty() }
        return when (action) {
            "get_live_categories" -> json(200, categories(catalog.liveCategories))
            "get_vod_categories" -> json(200, categories(catalog.vodCategories))
            "get_series_categories" -> json(200, categories(catalog.seriesCategories))
            "get_live_streams" -> json(200, buildJsonArray {
                catalog.liveChannels.filter { cat == null || it.categoryId == cat }.forEachIndexed { i, c -> add(live(c, i)) }
            })
            "get_vod_streams" -> json(200, buildJsonArray {
                catalog.movies.filter { cat == null || it.categoryId == cat }.forEachIndexed { i, m -> add(vod(m, i)) }
            })
            "get_series" -> json(200, buildJsonArray {
                catalog.series.filter { cat == null || it.categoryId == cat }.forEachIndexed { i, s -> add(seriesItem(s, i)) }
            })
            // Unknown ids: HTTP 404 with {} (panels differ; an error is what a client can act on).
            "get_vod_info" -> catalog.movies.firstOrNull { it.streamId.toString() == q["vod_id"] }
                ?.let { json(200, vodInfo(it)) } ?: json(404, JsonObject(emptyMap()))
            "get_series_info" -> catalog.series.firstOrNull { it.seriesId.toString() == q["series_id"] }
                ?.let { json(200, seriesInfo(it)) } ?: json(404, JsonObject(emptyMap()))
            // Short EPG: from the current programme on, `limit` entries (4 when absent).
            // Simple data table: every programme of the channel. Unknown stream: no listings.
            "get_short_epg" -> json(200, epgListings(q["stream_id"], q["limit"]?.toIntOrNull() ?: 4, fromNow = true))
            "get_simple_data_table" -> json(200, epgListings(q["stream_id"], Int.MAX_VALUE, fromNow = false))
            else -> json(400, buildJsonObject { put("error", "unknown action $action") })
        }
    }

    private fun authInfo(a: ProviderCatalog.Account): JsonObject {
        val now = Instant.now().epochSecond
        return buildJsonObject {
            putJsonObject("user_info") {
                put("username", a.username)
                put("password", a.password)
                put("message", "")
                put("auth", 1)
                put("status", a.statusNow())
                put("exp_date", a.expiry()?.toString()) // panels send it as a string, null for none
                put("is_trial", "0")
                put("active_cons", activeConnections(a.username).toString())
                put("created_at", (a.createdAt ?: startedAt).toString())
                put("max_connections", a.maxConnections.toString())
                putJsonArray("allowed_output_formats") { add("ts") }
            }
            putJsonObject("server_info") {
                put("url", "127.0.0.1")
                put("port", server.address.port.toString())
                put("https_port", "")
                put("server_protocol", "http")
                put("rtmp_port", "")
                put("timezone", "UTC")
                put("timestamp_now", now)
                put("time_now", LISTING_TIME.format(Instant.ofEpochSecond(now)))
            }
        }
    }

    private fun categories(list: List<ProviderCatalog.Category>) = buildJsonArray {
        list.forEach { c -> add(buildJsonObject { put("category_id", c.id); put("category_name", c.name); put("parent_id", 0) }) }
    }

    private fun live(c: ProviderCatalog.LiveChannel, i: Int) = buildJsonObject {
        put("num", c.num ?: (i + 1))
        put("name", c.name)
        put("stream_type", "live")
        put("stream_id", c.streamId)
        put("stream_icon", icon(c.icon))
        put("epg_channel_id", c.epgChannelId)
        put("added", (c.added ?: startedAt).toString())
        put("category_id", c.categoryId)
        put("tv_archive", 0)
    }

    private fun vod(m: ProviderCatalog.Movie, i: Int) = buildJsonObject {
        put("num", i + 1)
        put("name", m.name)
        put("stream_type", "movie")
        put("stream_id", m.streamId)
        put("stream_icon", icon(m.icon))
        put("rating", m.rating?.toString() ?: "")
        put("added", (m.added ?: startedAt).toString())
        put("category_id", m.categoryId)
        put("container_extension", m.containerExtension)
    }

    private fun vodInfo(m: ProviderCatalog.Movie) = buildJsonObject {
        putJsonObject("info") {
            put("name", m.name)
            put("movie_image", icon(m.icon))
            putJsonArray("backdrop_path") { if (m.backdrop.isNotEmpty()) add(icon(m.backdrop)) }
            put("plot", m.plot)
            put("genre", m.genre)
            put("cast", m.cast)
            put("director", m.director)
            put("releasedate", m.releasedate)
            put("rating", m.rating?.toString() ?: "")
            put("duration_secs", m.durationSecs)
            put("duration", m.durationSecs?.let { "%02d:%02d:%02d".format(it / 3600, it / 60 % 60, it % 60) })
        }
        putJsonObject("movie_data") {
            put("stream_id", m.streamId)
            put("name", m.name)
            put("added", (m.added ?: startedAt).toString())
            put("category_id", m.categoryId)
            put("container_extension", m.containerExtension)
        }
    }

    private fun seriesItem(s: ProviderCatalog.Series, i: Int) = buildJsonObject {
        put("num", i + 1)
        put("name", s.name)
        put("series_id", s.seriesId)
        put("cover", icon(s.cover))
        put("plot", s.plot)
        put("genre", s.genre)
        put("last_modified", (s.lastModified ?: startedAt).toString())
        putJsonArray("backdrop_path") { if (s.backdrop.isNotEmpty()) add(icon(s.backdrop)) }
        put("category_id", s.categoryId)
    }

    private fun seriesInfo(s: ProviderCatalog.Series) = buildJsonObject {
        putJsonArray("seasons") {
            s.seasons.forEach { se ->
                add(buildJsonObject {
                    put("season_number", se.number)
                    put("name", se.name ?: "Season ${se.number}")
                    put("episode_count", se.episodes.size)
                    put("cover", icon(s.cover))
                })
            }
        }
        putJsonObject("info") {
            put("name", s.name)
            put("cover", icon(s.cover))
            put("plot", s.plot)
            put("genre", s.genre)
            putJsonArray("backdrop_path") { if (s.backdrop.isNotEmpty()) add(icon(s.backdrop)) }
            put("last_modified", (s.lastModified ?: startedAt).toString())
            put("category_id", s.categoryId)
        }
        putJsonObject("episodes") {
            s.seasons.forEach { se ->
                putJsonArray(se.number.toString()) {
                    se.episodes.forEach { e ->
                        add(buildJsonObject {
                            put("id", e.id.toString())
                            put("episode_num", e.episodeNum)
                            put("title", e.title)
                            put("container_extension", e.containerExtension)
                            put("season", se.number)
                            putJsonObject("info") {
                                put("duration_secs", e.durationSecs)
                                put("movie_image", icon(e.image))
                                put("plot", e.plot)
                            }
                        })
                    }
                }
            }
        }
    }

    // ---- EPG

    private fun ProviderCatalog.Programme.startAt() = start ?: (hour + (startOffsetMin ?: 0) * 60L)
    private fun ProviderCatalog.Programme.stopAt() = stop ?: (hour + (stopOffsetMin ?: 0) * 60L)

    private fun programmes(epgId: String) = catalog.epg.withIndex()
        .filter { epgId.isNotEmpty() && it.value.channel == epgId }
        .sortedBy { it.value.startAt() }

    private fun epgListings(streamId: String?, limit: Int, fromNow: Boolean): JsonObject {
        val channel = catalog.liveChannels.firstOrNull { it.streamId.toString() == streamId }
        val now = Instant.now().epochSecond
        val list = programmes(channel?.epgChannelId.orEmpty())
            .filter { !fromNow || it.value.stopAt() > now }
            .take(limit.coerceAtLeast(0))
        val b64 = Base64.getEncoder()
        return buildJsonObject {
            putJsonArray("epg_listings") {
                list.forEach { (i, p) ->
                    add(buildJsonObject {
                        put("id", (i + 1).toString())
                        put("epg_id", "1") // the one guide this stand-in has
                        put("title", b64.encodeToString(p.title.toByteArray()))
                        put("lang", "")
                        put("start", LISTING_TIME.format(Instant.ofEpochSecond(p.startAt())))
                        put("end", LISTING_TIME.format(Instant.ofEpochSecond(p.stopAt())))
                        put("description", b64.encodeToString(p.description.toByteArray()))
                        put("channel_id", p.channel)
                        put("start_timestamp", p.startAt().toString())
                        put("stop_timestamp", p.stopAt().toString())
                        if (!fromNow) put("now_playing", if (p.startAt() <= now && now < p.stopAt()) 1 else 0)
                        if (!fromNow) put("has_archive", 0)
                    })
                }
            }
        }
    }

    private fun ProviderCatalog.LiveChannel.tvgId() = epgChannelId.ifEmpty { streamId.toString() }

    /** Plain XMLTV of every channel; a channel's id is its M3U tvg-id. */
    private fun xmltv(): Reply {
        val sb = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"provider stand-in\">\n")
        catalog.liveChannels.distinctBy { it.tvgId() }.forEach { c ->
            sb.append("  <channel id=\"${xml(c.tvgId())}\"><display-name>${xml(c.name)}</display-name>")
            if (c.icon.isNotEmpty()) sb.append("<icon src=\"${xml(icon(c.icon))}\"/>")
            sb.append("</channel>\n")
        }
        catalog.epg.sortedWith(compareBy({ it.channel }, { it.startAt() })).forEach { p ->
            sb.append("  <programme channel=\"${xml(p.channel)}\" start=\"${XMLTV_TIME.format(Instant.ofEpochSecond(p.startAt()))}\"")
                .append(" stop=\"${XMLTV_TIME.format(Instant.ofEpochSecond(p.stopAt()))}\">")
                .append("<title>${xml(p.title)}</title>")
            if (p.description.isNotEmpty()) sb.append("<desc>${xml(p.description)}</desc>")
            sb.append("</programme>\n")
        }
        sb.append("</tv>\n")
        return Reply(200, "application/xml; charset=utf-8", sb.toString().toByteArray())
    }

    // ---- M3U

    /** The live channels as an m3u_plus playlist whose stream URLs carry [a]'s credentials. */
    private fun playlist(a: ProviderCatalog.Account): Reply {
        val base = baseUrl.trimEnd('/')
        val sb = StringBuilder("#EXTM3U\n")
        catalog.liveChannels.forEach { c ->
            val group = catalog.liveCategories.firstOrNull { it.id == c.categoryId }?.name.orEmpty()
            sb.append("#EXTINF:-1 tvg-id=\"${attr(c.tvgId())}\" tvg-name=\"${attr(c.name)}\" tvg-logo=\"${attr(icon(c.icon))}\"")
                .append(" group-title=\"${attr(group)}\",${c.name}\n")
                .append("$base/live/${a.username}/${a.password}/${c.streamId}.ts\n")
        }
        return Reply(200, "audio/x-mpegurl; charset=utf-8", sb.toString().toByteArray())
    }

    // ---- streams

    /**
     * /live/U/P/ID.ts, /movie/U/P/ID.EXT, /series/U/P/EPISODE.EXT, /timeshift/U/P/MIN/START/ID.ts.
     * Wrong credentials → 401; account that may not watch → 403; unknown id or path → 404;
     * max_connections streams already open for the account → 403 (some panels use other codes).
     * Movies and episodes answer [range] ("bytes=A-" or "bytes=A-B").
     */
    private fun stream(path: String, range: String?): Reply {
        val s = path.removePrefix("/").split('/')
        val kind = s.first()
        if (kind !in setOf("live", "movie", "series", "timeshift") || s.size != (if (kind == "timeshift") 6 else 4)) {
            return text(404, "not found")
        }
        val a = catalog.accounts.firstOrNull { it.username == s[1] && it.password == s[2] }
            ?: return text(401, "wrong username or password")
        if (!a.watching()) return text(403, "account ${a.statusNow()}")
        val id = s.last().substringBeforeLast('.')
        val ext = s.last().substringAfterLast('.', "")
        // A movie's or episode's length in seconds (a minute where the catalog gives none).
        val file: Int? = when (kind) {
            "movie" -> catalog.movies.firstOrNull { it.streamId.toString() == id }?.let { it.durationSecs ?: 60 }
            "series" -> catalog.series.flatMap { se -> se.seasons.flatMap { it.episodes } }
                .firstOrNull { it.id.toString() == id }?.let { it.durationSecs ?: 60 }
            else -> null
        }
        val exists = when (kind) {
            "live" -> ext == "ts" && catalog.liveChannels.any { it.streamId.toString() == id }
            "timeshift" -> ext == "ts" && (s[3].toIntOrNull() ?: 0) > 0 && catalog.liveChannels.any { it.streamId.toString() == id }
            else -> file != null
        }
        if (!exists) return text(404, "no such stream")
        val key = if (file != null) path else "$path#${System.nanoTime()}"
        synchronized(open) {
            val keys = open.getOrPut(a.username) { mutableListOf() }
            val n = keys.filter { it != key }.distinct().size
            if (a.maxConnections in 1..n) return text(403, "max connections reached ($n/${a.maxConnections})")
            keys += key
        }
        val release: () -> Unit = { synchronized(open) { open[a.username]?.remove(key) } }
        return when (kind) {
            "live" -> Reply(200, "video/mp2t", stream = ::liveBody, release = release)
            "timeshift" -> Reply(200, "video/mp2t", nullPackets(64), release = release)
            else -> vodFile(file!!, range, release)
        }
    }

    /**
     * A live MPEG-TS for [liveSeconds] (or one burst), or until the client goes away: PAT and PMT
     * naming a timed-metadata (ID3) stream and English and French DVB subtitle streams, then ID3
     * PES packets whose timestamps run ahead of the clock, so a player can buffer and play it
     * without a decoder.
     */
    private fun liveBody(out: OutputStream) {
        val end = System.currentTimeMillis() + liveSeconds * 1000L
        var n = 0
        do {
            out.write(pat(n))
            out.write(pmt(n, *dvbSubtitles(0x101, "eng"), *dvbSubtitles(0x102, "fra")))
            repeat(4) { out.write(tsPacket(0x100, n * 4 + it, id3Pes((n * 4L + it) * 22_500))) } // 4 x 250 ms
            out.flush()
            n++
            if (liveSeconds > 0) Thread.sleep(250)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * A movie or episode of [seconds] as a finite MPEG-TS: each second PAT, PMT (the timed-metadata
     * stream alone, its PID carrying the PCR) and four ID3 PES packets, each with a PCR, the last at
     * [seconds] exactly, so a player reads the duration from the first and last PCR. The packets are
     * made as they are sent; [range] gets 206 and just that part, past the end 416.
     */
    private fun vodFile(seconds: Int, range: String?, release: () -> Unit): Reply {
        val size = (6L * seconds + 3) * 188
        val spec = range?.trim()?.takeIf { it.startsWith("bytes=") }?.removePrefix("bytes=")?.split('-')
        val from = spec?.getOrNull(0)?.toLongOrNull() ?: 0L
        val to = spec?.getOrNull(1)?.toLongOrNull()?.coerceAtMost(size - 1) ?: (size - 1)
        val ranges = mapOf("Accept-Ranges" to "bytes") +
            if (spec != null) mapOf("Content-Range" to "bytes ${if (from > to) "*" else "$from-$to"}/$size") else emptyMap()
        if (from > to) return Reply(416, "text/plain; charset=utf-8", release = release, headers = ranges)
        return Reply(if (spec != null) 206 else 200, "video/mp2t", release = release, length = to - from + 1, headers = ranges, stream = { out ->
            var at = from
            while (at <= to) {
                val n = minOf(188 - at % 188, to - at + 1).toInt()
                out.write(vodPacket(at / 188), (at % 188).toInt(), n)
                at += n
            }
        })
    }

    /** Packet [i] of a movie or episode file (see [vodFile]). */
    private fun vodPacket(i: Long): ByteArray {
        val second = (i / 6).toInt()
        return when (val j = (i % 6).toInt()) {
            0 -> pat(second)
            1 -> pmt(second)
            else -> (second * 4 + j - 2).let { tick -> tsPacket(0x100, tick, id3Pes(tick * 22_500L), pcr = tick * 22_500L) }
        }
    }

    /** The PAT: program 1, its PMT on PID 0x1000. */
    private fun pat(cc: Int) = tsPacket(0, cc, byteArrayOf(0) + section(0x00, 0x00, 0x01, 0xC1, 0, 0, 0, 1, 0xF0, 0x00))

    /** The PMT: PCR and a timed-metadata (ID3) stream on PID 0x100, then the entries of [streams]. */
    private fun pmt(cc: Int, vararg streams: Int) =
        tsPacket(0x1000, cc, byteArrayOf(0) + section(0x02, 0x00, 0x01, 0xC1, 0, 0, 0xE1, 0x00, 0xF0, 0, 0x15, 0xE1, 0x00, 0xF0, 0, *streams))

    /** A PMT entry for a DVB subtitle stream on [pid] in [language] (no subtitles are sent on it). */
    private fun dvbSubtitles(pid: Int, language: String) =
        intArrayOf(0x06, 0xE0 or (pid shr 8), pid and 0xFF, 0xF0, 10, 0x59, 8, *language.map { it.code }.toIntArray(), 0x10, 0, 1, 0, 1)

    /** A PSI section: table id, syntax bit and length, [body], CRC-32/MPEG-2. */
    private fun section(tableId: Int, vararg body: Int): ByteArray {
        val b = byteArrayOf(tableId.toByte(), 0xB0.toByte(), (body.size + 4).toByte()) + ByteArray(body.size) { body[it].toByte() }
        var c = -1
        for (x in b) { c = c xor ((x.toInt() and 0xFF) shl 24); repeat(8) { c = if (c < 0) (c shl 1) xor 0x04C11DB7 else c shl 1 } }
        return b + byteArrayOf((c ushr 24).toByte(), (c ushr 16).toByte(), (c ushr 8).toByte(), c.toByte())
    }

    /**
     * One 188-byte packet starting a payload on [pid], padded by adaptation-field stuffing, whose
     * adaptation field carries [pcr] (90 kHz) where one is given.
     */
    private fun tsPacket(pid: Int, cc: Int, payload: ByteArray, pcr: Long? = null): ByteArray {
        val stuffing = 184 - payload.size
        val p = ByteArray(188) { 0xFF.toByte() }
        p[0] = 0x47; p[1] = (0x40 or (pid shr 8)).toByte(); p[2] = pid.toByte()
        p[3] = ((if (stuffing > 0) 0x30 else 0x10) or (cc and 15)).toByte()
        if (stuffing > 0) p[4] = (stuffing - 1).toByte()
        if (stuffing > 1) p[5] = 0
        if (pcr != null) {
            p[5] = 0x10
            byteArrayOf((pcr shr 25).toByte(), (pcr shr 17).toByte(), (pcr shr 9).toByte(), (pcr shr 1).toByte(),
                (((pcr and 1) shl 7) or 0x7E).toByte(), 0).copyInto(p, 6)
        }
        payload.copyInto(p, 4 + stuffing)
        return p
    }

    /** A PES packet (data aligned, with PTS [pts] in 90 kHz) holding an empty ID3v2.4 tag. */
    private fun id3Pes(pts: Long): ByteArray = byteArrayOf(0, 0, 1, 0xBD.toByte(), 0, 18, 0x84.toByte(), 0x80.toByte(), 5,
        (0x21L or ((pts shr 29) and 0x0E)).toByte(), (pts shr 22).toByte(), (((pts shr 14) and 0xFE) or 1).toByte(),
        (pts shr 7).toByte(), (((pts shl 1) and 0xFE) or 1).toByte(), 'I'.code.toByte(), 'D'.code.toByte(), '3'.code.toByte(), 4, 0, 0, 0, 0, 0, 0)

    /** PID 0x1FFF packets: header 47 1F FF 10, payload of FF. */
    private fun nullPackets(n: Int) = ByteArray(188 * n) { i ->
        (when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 3 -> 0x10; else -> 0xFF }).toByte()
    }

    // ---- helpers

    private fun icon(v: String) = if (v.startsWith("/")) baseUrl.trimEnd('/') + v else v

    private fun json(status: Int, body: JsonElement) = Reply(status, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun text(status: Int, body: String) = Reply(status, "text/plain; charset=utf-8", body.toByteArray())

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun xml(v: String) = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;")

    private fun attr(v: String) = v.replace("\"", "'").replace("\n", " ")

    private companion object {
        val LISTING_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        val XMLTV_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss '+0000'").withZone(ZoneOffset.UTC)
    }
}

/**
 * Runs the provider stand-in alone: port from the first argument (8702 by default), catalog from
 * the second (stubs/servers/catalog.json by default).
 */
fun main(args: Array<String>) {
    val catalog = ProviderCatalog.load(args.getOrNull(1) ?: "stubs/servers/catalog.json")
    val s = ProviderServer(catalog, args.getOrNull(0)?.toInt() ?: 8703)
    println("provider stand-in on ${s.baseUrl} (accounts: ${catalog.accounts.joinToString { "${it.username}/${it.password} ${it.status}" }})")
}
