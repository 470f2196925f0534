/*
 * Converts Xtream API response objects into the app's domain models. List mappers return null for
 * records whose identifier or name is null or blank, so callers can drop them with mapNotNull, and
 * they stamp profileId onto each item. Stream URLs for channels, movies and episodes all come from
 * the StreamUrlBuilder passed in. Detail mappers fall back across alternative fields and finally
 * to the id, and EPG listings carry base64 text that is decoded here.
 */
package com.dorrilin.data.source.xtream

import com.dorrilin.domain.model.Account
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.model.Episode
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.MovieInfo
import com.dorrilin.domain.model.Series
import com.dorrilin.domain.model.SeriesInfo
import java.time.Instant
import java.util.Base64

/**
 * Mapping DTO → modèles métier.
 */
object XtreamMappers {

    fun XtreamAuthDto.toAccount(): Account {
        val u = userInfo
        // A missing userInfo gives status "unknown" and null limits; expDate is read as seconds
        // since the Unix epoch.
        return Account(
            status = u?.status ?: "unknown",
            expiresAt = u?.expDate?.let { Instant.ofEpochSecond(it) },
            maxConnections = u?.maxConnections,
            activeConnections = u?.activeCons,
            timezone = serverInfo?.timezone,
        )
    }

    fun XtreamCategoryDto.toCategory(kind: CatalogKind): Category? {
        // A category without an id is dropped, and a missing name falls back to the id, so "12"
        // with no name is shown as "12".
        val cid = categoryId ?: return null
        return Category(id = cid, name = categoryName ?: cid, kind = kind)
    }

    fun XtreamLiveDto.toChannel(
        profileId: String,
        urls: StreamUrlBuilder,
    ): Channel? {
        // A blank stream id or name drops the channel, while a blank logo or EPG id becomes null,
        // so later code only needs to test for null.
        val sid = streamId?.takeIf { it.isNotBlank() } ?: return null
        val name = name?.takeIf { it.isNotBlank() } ?: return null
        return Channel(
            profileId = profileId,
            streamId = sid,
            num = num,
            name = name,
            logoUrl = streamIcon?.takeIf { it.isNotBlank() },
            categoryId = categoryId,
            epgChannelId = epgChannelId?.takeIf { it.isNotBlank() },
            streamUrl = urls.live(sid),
        )
    }

    fun XtreamVodDto.toMovie(
        profileId: String,
        urls: StreamUrlBuilder,
    ): Movie? {
        // Movie rules match the channel rules; the rating string is trimmed and parsed, so " 7.5 "
        // gives 7.5 and "N/A" gives null.
        val sid = streamId?.takeIf { it.isNotBlank() } ?: return null
        val name = name?.takeIf { it.isNotBlank() } ?: return null
        return Movie(
            profileId = profileId,
            streamId = sid,
            name = name,
            posterUrl = streamIcon?.takeIf { it.isNotBlank() },
            categoryId = categoryId,
            containerExtension = containerExtension,
            streamUrl = urls.movie(sid, containerExtension),
            rating = rating?.trim()?.toDoubleOrNull(),
            addedAt = added,
        )
    }

    fun XtreamVodInfoDto.toMovieInfo(
        streamId: String,
        urls: StreamUrlBuilder,
    ): MovieInfo {
        // A blank extension becomes null, so the URL builder receives null rather than an empty
        // string.
        val container = movieData?.containerExtension?.takeIf { it.isNotBlank() }
        val i = info
        // The Elvis operator picks movieImage whenever it is non-null, so a blank movieImage
        // yields no poster even when coverBig is set.
        val poster = (i?.movieImage ?: i?.coverBig)?.takeIf { it.isNotBlank() }
        return MovieInfo(
            streamId = streamId,
            name = i?.name?.takeIf { it.isNotBlank() } ?: movieData?.name?.takeIf { it.isNotBlank() } ?: streamId,
            plot = (i?.plot ?: i?.description)?.takeIf { it.isNotBlank() },
            genre = i?.genre?.takeIf { it.isNotBlank() },
            director = i?.director?.takeIf { it.isNotBlank() },
            cast = (i?.cast ?: i?.actors)?.takeIf { it.isNotBlank() },
            releaseDate = (i?.releaseDate ?: i?.releaseDateAlt)?.takeIf { it.isNotBlank() },
            durationSecs = i?.durationSecs ?: parseHmsToSecs(i?.duration),
            rating = i?.rating?.trim()?.toDoubleOrNull(),
            posterUrl = poster,
            backdropUrl = i?.backdropPath?.firstOrNull()?.takeIf { it.isNotBlank() } ?: poster,
            streamUrl = urls.movie(streamId, container),
        )
    }

    /** "HH:MM:SS" / "MM:SS" → secondes totales (null si format inconnu). */
    private fun parseHmsToSecs(value: String?): Int? {
        // The return inside map exits the whole function, so any non-numeric piece gives null. For
        // example, "01:30:15" becomes [1, 30, 15], which is 3600 + 1800 + 15 = 5415, while "90"
        // has one part and also gives null.
        val parts = value?.trim()?.takeIf { it.isNotEmpty() }?.split(":")?.map { it.trim().toIntOrNull() ?: return null }
            ?: return null
        return when (parts.size) {
            2 -> parts[0] * 60 + parts[1]
            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
            else -> null
        }
    }

    fun XtreamSeriesDto.toSeries(profileId: String): Series? {
        val sid = seriesId?.takeIf { it.isNotBlank() } ?: return null
        val name = name?.takeIf { it.isNotBlank() } ?: return null
        return Series(
            profileId = profileId,
            seriesId = sid,
            name = name,
            posterUrl = cover?.takeIf { it.isNotBlank() },
            categoryId = categoryId,
            plot = plot,
            addedAt = lastModified,
        )
    }

    fun XtreamSeriesInfoDto.toSeriesInfo(
        profileId: String,
        seriesId: String,
        urls: StreamUrlBuilder,
    ): SeriesInfo {
        val i = info
        // Unlike toSeries, this mapper does not filter blank values, so an empty info name is kept
        // as is; only a null name falls back to seriesId.
        val series = Series(
            profileId = profileId,
            seriesId = seriesId,
            name = i?.name ?: seriesId,
            posterUrl = i?.cover,
            categoryId = i?.categoryId,
            plot = i?.plot,
        )
        // Season keys that do not parse as Int are skipped. If "01" and "1" both parse to 1, toMap
        // keeps the last list.
        val seasons = (episodes ?: emptyMap())
            .mapNotNull { (sk, eps) ->
                val num = sk.toIntOrNull() ?: return@mapNotNull null
                num to eps.mapNotNull { it.toEpisode(urls) }
            }
            .toMap()
        return SeriesInfo(
            series = series,
            seasons = seasons,
            backdropUrl = i?.backdropPath?.firstOrNull()?.takeIf { it.isNotBlank() } ?: i?.cover,
        )
    }

    private fun XtreamEpisodeDto.toEpisode(urls: StreamUrlBuilder): Episode? {
        // Episodes without an id are dropped; a missing season or episode number becomes 0.
        val eid = id?.takeIf { it.isNotBlank() } ?: return null
        return Episode(
            episodeId = eid,
            title = title ?: "Épisode",
            season = season ?: 0,
            episodeNum = episodeNum ?: 0,
            containerExtension = containerExtension,
            streamUrl = urls.episode(eid, containerExtension),
            durationSecs = info?.durationSecs,
        )
    }

    fun XtreamShortEpgDto.toEpgPrograms(epgChannelId: String): List<EpgProgram> =
        (listings ?: emptyList()).mapNotNull { l ->
            val start = l.startTimestamp ?: return@mapNotNull null
            // Listings without both timestamps are skipped.
            val stop = l.stopTimestamp ?: return@mapNotNull null
            // Instant.ofEpochSecond throws for values outside Instant's range, and runCatching
            // turns that into a skipped listing.
            val startAt = runCatching { Instant.ofEpochSecond(start) }.getOrNull() ?: return@mapNotNull null
            val endAt = runCatching { Instant.ofEpochSecond(stop) }.getOrNull() ?: return@mapNotNull null
            EpgProgram(
                epgChannelId = epgChannelId,
                title = decodeBase64(l.title) ?: "—",
                description = decodeBase64(l.description),
                start = startAt,
                end = endAt,
            )
        }

    /** base64 → texte UTF-8. null si l'entrée est vide, si le décodage échoue ou si le texte obtenu est vide. */
    fun decodeBase64(value: String?): String? {
        val raw = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // Invalid base64 makes the decoder throw, which runCatching catches. Malformed UTF-8 bytes
        // are replaced rather than rejected, so they still produce text.
        return runCatching {
            String(Base64.getDecoder().decode(raw), Charsets.UTF_8)
        }.getOrNull()?.takeIf { it.isNotEmpty() }
    }
}
