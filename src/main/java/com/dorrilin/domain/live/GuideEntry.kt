package com.dorrilin.domain.live

import com.dorrilin.domain.model.Channel

/**
 * Entrada del guia de canals en mode agrupat. Cada canal base (ex:
 * "FR| APOLLO FILMS") apareix com un [Group] amb variants de qualitat
 * (o un únic [Single] sense agrupar).
 */
sealed interface GuideEntry {
    /** Clau estable per a la llista (streamId del canal o "grp:" + groupKey). */
    val key: String

    /** Canal individual sense variants de qualitat. */
    data class Single(val channel: Channel) : GuideEntry {
        /**
         * The key is the raw stream id, so two Singles for the same stream share a key.
         */
        override val key: String get() = channel.streamId
    }

    /** Múltiples variants de qualitat del mateix canal base. */
    data class Group(
        val groupKey: String,
        val baseName: String,
        val variants: List<Variant>,
        val defaultStreamId: String,
    ) : GuideEntry {
        /**
         * The "grp:" prefix keeps group keys apart from Single keys, which are raw stream ids.
         */
        override val key: String get() = "grp:$groupKey"
    }

    /** Variant de qualitat dins un [Group] (streamId + etiqueta llegible). */
    data class Variant(val channel: Channel, val qualityLabel: String) {
        val streamId: String get() = channel.streamId
    }
}
