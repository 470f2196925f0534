package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reply of the action-less `player_api.php` call. Both blocks default to null, so a reply
 * missing either one still decodes.
 */
@Serializable
data class XtreamAuthDto(
    @SerialName("user_info") val userInfo: UserInfoDto? = null,
    @SerialName("server_info") val serverInfo: ServerInfoDto? = null,
)
