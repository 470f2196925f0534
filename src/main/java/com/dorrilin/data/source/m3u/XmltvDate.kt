/*
 * Converts an XMLTV timestamp to an Instant. The first 14 characters give a local date-time, and
 * an optional offset after the first space shifts it. When there is no offset, fallbackOffset
 * applies instead.
 */
package com.dorrilin.data.source.m3u

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Conversion des horodatages XMLTV (`yyyyMMddHHmmss [+HHMM]`) en [Instant].
 * Sans décalage explicite, on suppose UTC.
 */
object XmltvDate {

    private val DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    fun parse(raw: String?, fallbackOffset: ZoneOffset = ZoneOffset.UTC): Instant? {
        val s = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val parts = s.split(' ', limit = 2)
        val dtPart = parts[0].trim()
        // Shorter strings give null, and any characters past the 14th, before the space, are
        // ignored.
        if (dtPart.length < 14) return null

        val local = runCatching { LocalDateTime.parse(dtPart.take(14), DATE_TIME) }
            .getOrNull() ?: return null

        // An offset that fails to parse also falls back. For example, "20240101120000 +0200" gives
        // 10:00Z.
        val offset = parts.getOrNull(1)?.trim()?.let { tz ->
            parseOffset(tz)
        } ?: fallbackOffset

        return local.toInstant(offset)
    }

    private fun parseOffset(tz: String): ZoneOffset? {
        // "+0200" / "+02:00" / "-0530"
        val normalized = if (tz.contains(':')) tz else {
            // convertit ±HHMM en ±HH:MM
            val sign = tz.take(1)
            // For example, "-0530" becomes "-05:30", while "+02" becomes "+02:", which
            // ZoneOffset.of rejects.
            val digits = tz.drop(1)
            "$sign${digits.take(2)}:${digits.drop(2).take(2)}"
        }
        return runCatching { ZoneOffset.of(normalized) }.getOrNull()
    }
}
