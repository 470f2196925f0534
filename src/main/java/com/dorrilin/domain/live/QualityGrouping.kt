package com.dorrilin.domain.live

import com.dorrilin.domain.model.Channel

/**
 * Collapses same-channel quality variants into one row with a quality pill.
 *
 * Same channel, different quality → same name with a resolution token:
 * `"CNN HD [720P]"` / `"CNN [FHD]"` / `"USA: ESPN HD"` / `"USA: ESPN 4K"`.
 *
 * Only names carrying an EXPLICIT quality token are eligible. A bare
 * `"ESPN"` next to real variants stays its own single row.
 */
object QualityGrouping {

    /**
     * After stripping, the base needs two letters or digits, so "A HD" or a bare "HD" stays a
     * single row.
     */
    private const val MIN_BASE_ALNUM = 2

    /** Quality pill vocabulary, checked in this order. */
    private val QUALITY_PATTERNS: List<Pair<Regex, String>> = listOf(
        Regex("\\b(?:FHD|FULL\\s*HD|1080P?)\\b", RegexOption.IGNORE_CASE) to "FHD",
        Regex("\\b(?:UHD|4K|2160P?)\\b", RegexOption.IGNORE_CASE) to "4K",
        Regex("\\b(?:HD|720P?)\\b", RegexOption.IGNORE_CASE) to "HD",
        Regex("\\bSD\\b", RegexOption.IGNORE_CASE) to "SD",
    )

    /** Order of variants within a group: FHD, HD, 4K, SD. */
    private val RANK = mapOf("FHD" to 0, "HD" to 1, "4K" to 2, "SD" to 3)

    /** Bracketed/bare quality tokens to strip when deriving the clean base name. */
    private val WRAPPED_QUALITY =
        Regex("[\\[|(]\\s*(?:FHD|FULL\\s*HD|1080P?|UHD|4K|2160P?|HD|720P?|SD)\\s*[\\]|)]", RegexOption.IGNORE_CASE)
    /**
     * Runs after WRAPPED_QUALITY, which removes brackets together with the token; stripping "[HD]"
     * bare first would leave "[ ]" in the title.
     */
    private val BARE_QUALITY =
        Regex("\\b(?:FHD|FULL\\s*HD|1080P?|UHD|4K|2160P?|HD|720P?|SD)\\b", RegexOption.IGNORE_CASE)
    private val DELIMITERS = Regex("[|:•·_\\-]+")
    private val WHITESPACE = Regex("\\s+")

    /** The explicit quality of [name], or null when it carries no quality token. */
    fun strictQuality(name: String): String? =
        QUALITY_PATTERNS.firstNotNullOfOrNull { (re, label) -> if (re.containsMatchIn(name)) label else null }

    /** Clean display base: [name] minus quality tokens/delimiters, whitespace-collapsed. */
    private fun strip(name: String): String =
        name.replace(WRAPPED_QUALITY, " ")
            .replace(BARE_QUALITY, " ")
            .replace(DELIMITERS, " ")
            .replace(WHITESPACE, " ")
            .trim()

    /**
     * Normalized base-name key — the part that identifies "the same
     * channel". Uppercased stripped name.
     */
    fun normalizedBaseName(name: String): String = strip(name).uppercase()

    private fun alnumCount(s: String): Int = s.count { it.isLetterOrDigit() }

    private data class Info(
        val channel: Channel,
        val quality: String?,
        val groupKey: String?,
    )

    /**
     * Only explicitly-quality-tagged names with a real base are eligible.
     * Everything else is its own single row.
     */
    private fun classify(channel: Channel): Info {
        /**
         * The first matching pattern wins, so "ESPN HD 1080P" is FHD and "FULL HD" is never read
         * as HD.
         */
        val quality = strictQuality(channel.name)
        val base = quality?.let { normalizedBaseName(channel.name) }?.takeIf { alnumCount(it) >= MIN_BASE_ALNUM }
        return if (quality != null && base != null) {
            // Category is part of the key, so equal names in different categories never merge.
            Info(channel, quality, "${channel.categoryId.orEmpty()}|$base")
        } else {
            Info(channel, null, null)
        }
    }

    private fun toGroup(key: String, members: List<Info>): GuideEntry.Group {
        // The sort is stable, so equal ranks keep list order. Quality is non-null here because
        // only infos with a group key reach this.
        val variants = members
            .sortedBy { RANK[it.quality] ?: Int.MAX_VALUE } // RANK order, unknown last
            .map { GuideEntry.Variant(it.channel, it.quality!!) }
        // The title comes from the best-ranked variant, e.g. "CNN [FHD]" and "CNN HD [720P]" give
        // "CNN".
        val title = strip(variants.first().channel.name)
        return GuideEntry.Group(key, title, variants, variants.first().streamId)
    }

    /**
     * Transform the channel list into guide entries, keeping its order.
     * A quality variant whose group never reaches 2 members degrades to a
     * [GuideEntry.Single] — one lone "HD" row is simply the channel.
     */
    fun group(sorted: List<Channel>): List<GuideEntry> {
        val infos = sorted.map(::classify)
        val keyed = infos.filter { it.groupKey != null }
            .groupBy({ it.groupKey }, { it })
        // A group is emitted once, at its first member's position; later members map to null and
        // are dropped.
        val emitted = HashSet<String>()
        return infos.mapNotNull { info ->
            val key = info.groupKey
            val members = key?.let(keyed::get)
            when {
                // With fewer than two members, the channel shows as itself, under its original
                // name.
                key == null || members == null || members.size < 2 ->
                    GuideEntry.Single(info.channel)
                else -> if (emitted.add(key)) toGroup(key, members) else null
            }
        }
    }
}
