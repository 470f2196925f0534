package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One live, VOD or series category. The id may arrive as a string or a number.
 */
@Serializable
data class XtreamCategoryDto(
    @SerialName("category_id") @Serializable(with = AsString::class) val categoryId: String? = null,
    @SerialName("category_name") val categoryName: String? = null,
)
