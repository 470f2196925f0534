package com.dorrilin.data.local

import com.dorrilin.data.local.entity.CategoryEntity
import com.dorrilin.data.local.entity.ChannelEntity
import com.dorrilin.data.local.entity.EpgEntity
import com.dorrilin.data.local.entity.MovieEntity
import com.dorrilin.data.local.entity.ProfileEndpointEntity
import com.dorrilin.data.local.entity.ProfileEntity
import com.dorrilin.data.local.entity.SeriesEntity
import com.dorrilin.domain.model.CatalogKind
import com.dorrilin.domain.model.Category
import com.dorrilin.domain.model.Channel
import com.dorrilin.domain.model.EndpointSource
import com.dorrilin.domain.model.EpgProgram
import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.ProfileEndpoint
import com.dorrilin.domain.model.ProfileType
import com.dorrilin.domain.model.Series
import java.time.Instant

/**
 * These functions are extension members of the object, so callers bring them into scope with
 * with(EntityMappers) or by importing them from it.
 */
internal object EntityMappers {
    /**
     * ProfileType.valueOf throws IllegalArgumentException if the stored type text no longer names
     * a constant, for example after that constant is renamed.
     */
    fun ProfileEntity.toDomain() = Profile(
        id = id, name = name, type = ProfileType.valueOf(type), serverUrl = serverUrl, userAgent = userAgent, epgUrl = epgUrl
    )
    fun Profile.toEntity() = ProfileEntity(
        id = id, name = name, type = type.name, serverUrl = serverUrl, userAgent = userAgent, epgUrl = epgUrl
    )

    fun ProfileEndpointEntity.toDomain() = ProfileEndpoint(
        profileId = profileId, url = url, label = label, priority = priority, source = EndpointSource.valueOf(source)
    )
    /**
     * Source is written as the constant name, so ProfileEndpointDao.clearForProfileSource only
     * matches these rows when given that same text.
     */
    fun ProfileEndpoint.toEntity() = ProfileEndpointEntity(
        profileId = profileId, url = url, label = label, priority = priority, source = source.name
    )

    /**
     * The domain Category has no profile id, so reading drops it and writing needs it passed in.
     */
    fun CategoryEntity.toDomain() = Category(id = id, name = name, kind = CatalogKind.valueOf(kind))
    fun Category.toEntity(profileId: String) = CategoryEntity(
        profileId = profileId, kind = kind.name, id = id, name = name
    )

    /**
     * Channel, movie and series mappings copy each field one to one, so a new column must be added
     * to both directions of its pair.
     */
    fun ChannelEntity.toDomain() = Channel(
        profileId = profileId, streamId = streamId, num = num, name = name,
        logoUrl = logoUrl, categoryId = categoryId, epgChannelId = epgChannelId, streamUrl = streamUrl
    )
    fun Channel.toEntity() = ChannelEntity(
        profileId = profileId, streamId = streamId, num = num, name = name,
        logoUrl = logoUrl, categoryId = categoryId, epgChannelId = epgChannelId, streamUrl = streamUrl
    )

    fun MovieEntity.toDomain() = Movie(
        profileId = profileId, streamId = streamId, name = name, posterUrl = posterUrl,
        categoryId = categoryId, containerExtension = containerExtension, streamUrl = streamUrl,
        rating = rating, addedAt = addedAt
    )
    fun Movie.toEntity() = MovieEntity(
        profileId = profileId, streamId = streamId, name = name, posterUrl = posterUrl,
        categoryId = categoryId, containerExtension = containerExtension, streamUrl = streamUrl,
        rating = rating, addedAt = addedAt
    )

    fun SeriesEntity.toDomain() = Series(
        profileId = profileId, seriesId = seriesId, name = name, posterUrl = posterUrl,
        categoryId = categoryId, plot = plot, addedAt = addedAt
    )
    fun Series.toEntity() = SeriesEntity(
        profileId = profileId, seriesId = seriesId, name = name, posterUrl = posterUrl,
        categoryId = categoryId, plot = plot, addedAt = addedAt
    )

    /**
     * Instant.ofEpochSecond throws for seconds outside Instant's range, and runCatching turns that
     * into Instant.EPOCH instead of an exception.
     */
    fun EpgEntity.toDomain() = EpgProgram(
        epgChannelId = epgChannelId, title = title, description = description,
        start = runCatching { Instant.ofEpochSecond(startTs) }.getOrDefault(Instant.EPOCH),
        end = runCatching { Instant.ofEpochSecond(endTs) }.getOrDefault(Instant.EPOCH)
    )
    /**
     * epochSecond drops the fraction of a second toward the past, so 12.7 s is stored as 12 and
     * reads back as 12.0.
     */
    fun EpgProgram.toEntity() = EpgEntity(
        epgChannelId = epgChannelId, startTs = start.epochSecond, endTs = end.epochSecond,
        title = title, description = description
    )
}
