/*
 * Reads an extended M3U playlist line by line and turns each #EXTINF header, together with the URL
 * line after it, into an M3uChannel. parse keeps at most one pending header, which parseExtInf
 * fills with quoted attributes and a display name. The next line that is not a comment consumes
 * that header. Group titles are gathered last, from the finished channel list.
 */
package com.dorrilin.data.source.m3u

import java.io.BufferedReader
import java.io.Reader

/**
 * Parseur M3U étendu (#EXTM3U / #EXTINF + attributs tvg-*, group-title).
 */
object M3uParser {

    /**
     * Captures key="value" pairs: for example, tvg-id="a.b" gives the key tvg-id and the value
     * a.b. Values cannot contain a double quote.
     */
    private val ATTR_REGEX = Regex("""([\w-]+)="([^"]*)"""")

    /** Analyse un flux de texte M3U complet. */
    fun parse(reader: Reader): M3uPlaylist {
        val channels = mutableListOf<M3uChannel>()
        // A second #EXTINF before any URL replaces this one, so the earlier header yields no
        // channel.
        var pending: PendingExtInf? = null

        BufferedReader(reader).use { br ->
            for (raw in br.lineSequence()) {
                // The BOM is removed only at index 0, before trimming, so the #EXTM3U check still
                // matches on a first line that carries a BOM.
                val line = stripBom(raw).trim()
                if (line.isEmpty() || line.startsWith("#EXTM3U")) continue

                if (line.startsWith("#EXTINF")) {
                    pending = parseExtInf(line)
                } else if (!line.startsWith("#")) {
                    // Ligne d'URL : termine un bloc #EXTINF en attente.
                    val p = pending
                    // A URL line with no pending header is dropped.
                    if (p != null) {
                        channels += M3uChannel(
                            name = p.name,
                            url = line,
                            tvgId = p.attrs["tvg-id"]?.ifBlank { null },
                            tvgName = p.attrs["tvg-name"]?.ifBlank { null },
                            tvgLogo = p.attrs["tvg-logo"]?.ifBlank { null },
                            groupTitle = p.attrs["group-title"]?.ifBlank { null },
                        )
                        pending = null
                    }
                }
            }
        }

        val groups = channels.mapNotNull { it.groupTitle }.distinct()
        return M3uPlaylist(channels, groups)
    }

    /** Variante pratique sur une chaîne directement. */
    fun parse(content: String): M3uPlaylist = parse(content.reader())

    private fun parseExtInf(line: String): PendingExtInf {
        val attrs = mutableMapOf<String, String>()
        for (m in ATTR_REGEX.findAll(line)) attrs[m.groupValues[1]] = m.groupValues[2]
        // Le nom de la chaîne suit la dernière virgule de la ligne.
        val name = line.substringAfterLast(',', "").trim()
        return PendingExtInf(name.ifEmpty { attrs["tvg-name"] ?: "Sans nom" }, attrs)
    }

    private fun stripBom(s: String): String =
        if (s.isNotEmpty() && s[0] == '\uFEFF') s.substring(1) else s

    private data class PendingExtInf(val name: String, val attrs: Map<String, String>)
}
