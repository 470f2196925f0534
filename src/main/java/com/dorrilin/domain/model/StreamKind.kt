/*
 * Enumerates three stream kinds: LIVE, MOVIE and EPISODE.
 */
package com.dorrilin.domain.model

enum class StreamKind { LIVE, MOVIE, EPISODE }
