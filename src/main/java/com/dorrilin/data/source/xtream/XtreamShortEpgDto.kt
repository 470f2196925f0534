/*
 * Holds a short EPG reply; a missing epg_listings key leaves listings null.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class XtreamShortEpgDto(
    @SerialName("epg_listings") val listings: List<XtreamEpgEntryDto>? = null,
)
