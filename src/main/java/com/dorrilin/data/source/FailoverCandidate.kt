package com.dorrilin.data.source

/** Describes an endpoint switch of a profile from one base URL to another. */
data class FailoverCandidate(
    val profileId: String,
    val fromBase: String,
    val toBase: String,
)
