/*
 * Describes an account's auth, status, expiry and connection counts as decoded from a JSON
 * response.
 */
package com.dorrilin.data.source.xtream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so omitted keys still decode.
 */
@Serializable
data class UserInfoDto(
    @Serializable(AsInt::class)
    val auth: Int? = null,
    val status: String? = null,
    @SerialName("exp_date") @Serializable(AsLong::class) val expDate: Long? = null,
    @SerialName("active_cons") @Serializable(AsInt::class) val activeCons: Int? = null,
    @SerialName("max_connections") @Serializable(AsInt::class) val maxConnections: Int? = null,
)
