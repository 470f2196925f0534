/*
 * Links a URL to a profile by profileId; priority defaults to 0.
 */
package com.dorrilin.domain.model

data class ProfileEndpoint(
    val profileId: String,
    val url: String,
    val label: String? = null,
    val priority: Int = 0,
    val source: EndpointSource = EndpointSource.MANUAL,
)
