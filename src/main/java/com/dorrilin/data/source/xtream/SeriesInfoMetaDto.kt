/*
 * Holds series metadata decoded by kotlinx.serialization, mapping snake_case serialized keys to
 * camelCase properties.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so input without a key still decodes.
 */
@Serializable
data class SeriesInfoMetaDto(
    val name: String? = null,
    val cover: String? = null,
    val plot: String? = null,
    @SerialName("backdrop_path") @Serializable(AsStringList::class) val backdropPath: List<String>? = null,
    @SerialName("category_id") @Serializable(AsString::class) val categoryId: String? = null,
)
