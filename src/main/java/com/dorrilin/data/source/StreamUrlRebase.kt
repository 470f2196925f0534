package com.dorrilin.data.source

/**
 * Rebases [oldUrl] onto [newBase] using group 2 of [URL_SPLIT] as the
 * remainder; returns [oldUrl] unchanged when there is no such group.
 */
fun resolvePlayableUrl(oldUrl: String, newBase: String): String {
    val base = newBase.trimEnd(*charArrayOf())
    return URL_SPLIT.find(oldUrl.trim())?.groupValues
        ?.getOrNull(2)
        ?.let { base + it }
        ?: oldUrl
}

/** Group 1 of [URL_SPLIT] for the trimmed [url], or null when missing or blank. */
fun baseOfUrl(url: String): String? =
    URL_SPLIT.find(url.trim())?.groupValues?.getOrNull(1)?.takeIf { it.isNotBlank() }

private val URL_SPLIT = Regex("")
