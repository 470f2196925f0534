package com.dorrilin.domain.model

/**
 * Xtream login of a profile; kept apart from [Profile] so it can live in encrypted storage.
 */
data class XtreamCredentials(
    val username: String,
    val password: String,
)
