/*
 * Streams an XMLTV document through a SAX handler and collects one EpgProgram per programme
 * element, in document order. startElement stores the programme's channel, start and stop
 * attributes and opens a buffer for title or desc. characters appends text to whichever buffer is
 * open, and endElement closes that buffer or, at the end of a programme, builds the program. A
 * programme without a channel id or without a parsable start or stop is dropped. Each parse call
 * uses a new handler, so no state carries over between calls.
 */
package com.dorrilin.data.source.m3u

import com.dorrilin.domain.model.EpgProgram
import java.io.InputStream
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Parseur SAX streaming pour EPG XMLTV.
 *
 * Lit le flux par événements et ne retient que les {@code <programme>}.
 */
object XmltvParser {

    /** Analyse le flux XMLTV et renvoie les programmes dans l'ordre du document. */
    fun parse(input: InputStream): List<EpgProgram> {
        val handler = ProgrammeHandler()
        // Elements are matched by qName, which stays exactly as written in the document because
        // namespace awareness is off.
        val factory = SAXParserFactory.newInstance().apply { isNamespaceAware = false }
        // Refuse la résolution des entités externes (XXE) quand le parseur le permet.
        runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        factory.newSAXParser().parse(input, handler)
        return handler.programs
    }

    /** Variante pratique sur une chaîne XML entière. */
    fun parse(xml: String): List<EpgProgram> =
        parse(xml.byteInputStream(Charsets.UTF_8))

    private class ProgrammeHandler : DefaultHandler() {
        val programs = mutableListOf<EpgProgram>()

        private var channel: String? = null
        private var startRaw: String? = null
        private var stopRaw: String? = null
        private var title: StringBuilder? = null
        private var desc: StringBuilder? = null
        private var currentText: StringBuilder? = null

        override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
            when (qName) {
                "programme" -> {
                    channel = attributes?.getValue("channel")
                    startRaw = attributes?.getValue("start")
                    stopRaw = attributes?.getValue("stop")
                    // This reset stops a programme that has no title or desc from inheriting the
                    // previous programme's text.
                    title = null
                    desc = null
                }
                "title" -> { title = StringBuilder(); currentText = title }
                "desc" -> { desc = StringBuilder(); currentText = desc }
            }
        }

        override fun characters(ch: CharArray?, start: Int, length: Int) {
            // SAX may split one text node across several calls, which is why the text is appended.
            if (ch != null) currentText?.appendRange(ch, start, start + length)
        }

        override fun endElement(uri: String?, localName: String?, qName: String?) {
            when (qName) {
                "title", "desc" -> currentText = null
                "programme" -> addProgramme()
            }
        }

        private fun addProgramme() {
            val chId = channel?.takeIf { it.isNotBlank() } ?: return
            val start = XmltvDate.parse(startRaw) ?: return
            val stop = XmltvDate.parse(stopRaw) ?: return
            programs += EpgProgram(
                epgChannelId = chId,
                title = title?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "\u2014",
                description = desc?.toString()?.trim()?.takeIf { it.isNotEmpty() },
                start = start,
                end = stop,
            )
        }
    }
}
