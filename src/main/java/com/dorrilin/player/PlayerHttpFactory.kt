package com.dorrilin.player

import androidx.media3.datasource.DefaultHttpDataSource

/**
 * Shared HTTP stack for Media3 playback: a default User-Agent and
 * cross-protocol redirects (e.g. an http URL answered with a `302` to an
 * `https` URL), which DefaultHttpDataSource does not follow by default.
 */
object PlayerHttpFactory {
    /**
     * Sent whenever withUserAgent gets null.
     */
    const val DEFAULT_USER_AGENT = "TVX/0.2 (Android TV)"

    fun create(): DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent(DEFAULT_USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
            .setKeepPostFor302Redirects(true)

    /** Apply a User-Agent override (null = default). */
    fun withUserAgent(factory: DefaultHttpDataSource.Factory, userAgent: String?): DefaultHttpDataSource.Factory =
        factory.setUserAgent(userAgent ?: DEFAULT_USER_AGENT)
}
