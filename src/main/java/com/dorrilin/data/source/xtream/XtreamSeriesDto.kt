package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire DTO for a single series item from the Xtream Codes API.
 * Ids arrive as either strings or numbers, hence the lenient serializers.
 */
@Serializable
data class XtreamSeriesDto(
    @SerialName("series_id") @Serializable(AsString::class) val seriesId: String? = null,
    val name: String? = null,
    val cover: String? = null,
    @SerialName("category_id") @Serializable(AsString::class) val categoryId: String? = null,
    val plot: String? = null,
    @SerialName("last_modified") @Serializable(AsLong::class) val lastModified: Long? = null,
)
