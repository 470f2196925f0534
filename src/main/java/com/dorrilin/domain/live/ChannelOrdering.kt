/*
 * Sorts channels by a four-part key built once per channel from its uppercased name and number,
 * then returns the channels in that order. qualityRank and qualityLabel run the same checks in the
 * same order, so a channel's rank and its readable label always agree.
 */
package com.dorrilin.domain.live

import com.dorrilin.domain.model.Channel

/**
 * Ordena els canals per la regla: França primer, després qualitat
 * (FHD > 4K > HD > SD > sense info de qualitat), després número de canal
 * (els canals sense número al final) i finalment nom.
 */
object ChannelOrdering {

    /**
     * sortedWith is stable, so channels with equal keys keep their input order.
     */
    fun sort(channels: List<Channel>): List<Channel> {
        return channels
            .map { channel ->
                val upper = channel.name.uppercase()
                // Stored negated because false sorts before true, which puts French channels
                // first.
                val notFrance = !isFrance(upper)
                val quality = qualityRank(upper)
                // A null number becomes Int.MAX_VALUE, so unnumbered channels sort after numbered
                // ones.
                channel to SortKey(
                    notFrance = notFrance,
                    quality = quality,
                    num = channel.num ?: Int.MAX_VALUE,
                    name = channel.name.lowercase(),
                )
            }
            .sortedWith(
                compareBy<Pair<Channel, SortKey>>(
                    { it.second.notFrance },
                    { it.second.quality },
                    { it.second.num },
                    { it.second.name },
                )
            )
            .map { it.first }
    }

    private fun isFrance(upperName: String): Boolean =
        upperName.contains("FRANCE") ||
            upperName.startsWith("FR ") ||
            upperName.startsWith("FR|") ||
            upperName.startsWith("FR:") ||
            upperName.startsWith("FR-") ||
            upperName.contains("|FR|") ||
            upperName.contains(" FR ") ||
            FR_WORD.containsMatchIn(upperName)

    private fun qualityRank(upperName: String): Int = when {
        // Order matters because "FHD" and "UHD" both contain "HD". For example, "X UHD" fails this
        // test, matches the next one and gets rank 1, not 2.
        upperName.contains("FHD") || upperName.contains("1080") || upperName.contains("FULL HD") -> 0
        upperName.contains("4K") || upperName.contains("UHD") || upperName.contains("2160") -> 1
        upperName.contains("HD") || upperName.contains("720") -> 2
        upperName.contains("SD") -> 3
        else -> 4
    }

    /** Etiqueta de qualitat llegible (o null si no es detecta). */
    fun qualityLabel(name: String): String? {
        val upper = name.uppercase()
        return when {
            upper.contains("FHD") || upper.contains("1080") || upper.contains("FULL HD") -> "FHD"
            upper.contains("4K") || upper.contains("UHD") || upper.contains("2160") -> "4K"
            upper.contains("HD") || upper.contains("720") -> "HD"
            upper.contains("SD") -> "SD"
            else -> null
        }
    }

    private data class SortKey(
        val notFrance: Boolean,
        val quality: Int,
        val num: Int,
        val name: String,
    )

    /**
     * Word boundaries catch a standalone "FR", such as "(FR)", that the prefix and separator
     * checks miss.
     */
    private val FR_WORD = Regex("\\bFR\\b")
}
