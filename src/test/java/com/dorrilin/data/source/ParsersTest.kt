/*
 * Feeds fixed inputs to the M3U source, the XMLTV parser and the Xtream mappers, and checks the
 * parsed fields. The M3U source reads through a client whose interceptor answers every request
 * itself, so no network is used.
 */
package com.dorrilin.data.source

import com.dorrilin.data.source.m3u.M3uDataSource
import com.dorrilin.data.source.m3u.XmltvParser
import com.dorrilin.data.source.xtream.StreamUrlBuilder
import com.dorrilin.data.source.xtream.XtreamAuthDto
import com.dorrilin.data.source.xtream.XtreamLiveDto
import com.dorrilin.data.source.xtream.XtreamMappers.toAccount
import com.dorrilin.data.source.xtream.XtreamMappers.toChannel
import com.dorrilin.di.NetworkModule
import com.dorrilin.domain.model.CatalogKind
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    /** A client that answers every request with [body]. */
    private fun answering(body: String) = OkHttpClient.Builder().addInterceptor { chain ->
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()
    }.build()

    @Test
    fun m3uAttributesAndALineWithoutTvgId() = runBlocking {
        val playlist = """
            #EXTM3U
            #EXTINF:-1 tvg-id="a.tv" tvg-name="A" tvg-logo="http://l/a.png" group-title="News, World",A One
            http://s/a.ts
            #EXTINF:-1 group-title="Sport",B
            #EXTVLCOPT:http-user-agent=x
            http://s/b.ts
        """.trimIndent()
        val source = M3uDataSource("p", "http://s/list.m3u", null, answering(playlist), Dispatchers.Unconfined)
        // Category ids are the group-title values, and a comma inside the quoted attribute does
        // not split the group.
        assertEquals(listOf("News, World", "Sport"), source.getCategories(CatalogKind.LIVE).map { it.id })
        val (a, b) = source.getLiveStreams(null)
        // The name is the text after the comma that ends the attributes, here A One.
        assertEquals(listOf("a.tv", "A One", "http://l/a.png", "News, World"), listOf(a.streamId, a.name, a.logoUrl, a.categoryId))
        // With no tvg-id, the stream URL becomes the stream id. The #EXTVLCOPT line between EXTINF
        // and the URL is not taken as the URL.
        assertEquals(listOf("http://s/b.ts", "B", "Sport"), listOf(b.streamId, b.name, b.categoryId))
        // A category id filters the streams, while null returns all of them.
        assertEquals(listOf("http://s/b.ts"), source.getLiveStreams("Sport").map { it.streamUrl })
    }

    @Test
    fun xmltvTimesWithOffsets() {
        val programs = XmltvParser.parse("""
            <tv><programme channel="a.tv" start="20240101120000 +0200" stop="20240101130000 -0130"><title>Noon</title></programme>
            <programme channel="a.tv" start="20240101120000" stop="20240101123000 +01:00"><title> </title><desc>d</desc></programme>
            <programme start="20240101120000" stop="20240101130000"><title>no channel</title></programme></tv>
        """.trimIndent())
        // The programme without a channel attribute is dropped, leaving two.
        assertEquals(2, programs.size)
        // 12:00 at +0200 is 10:00 UTC, and 13:00 at -0130 is 14:30 UTC.
        assertEquals(listOf(Instant.parse("2024-01-01T10:00:00Z"), Instant.parse("2024-01-01T14:30:00Z")), listOf(programs[0].start, programs[0].end))
        // A time without an offset is read as UTC. The +01:00 form with a colon is accepted,
        // giving 11:30 UTC, and an end before the start is kept as is.
        assertEquals(listOf(Instant.parse("2024-01-01T12:00:00Z"), Instant.parse("2024-01-01T11:30:00Z")), listOf(programs[1].start, programs[1].end))
        // A blank title becomes an em dash.
        assertEquals("\u2014" to "d", programs[1].title to programs[1].description)
    }

    @Test
    fun xtreamFieldsComeAsStringsOrNumbers() {
        val json = NetworkModule.provideJson()
        val urls = StreamUrlBuilder("http://p/", "u", "pw")
        fun channel(s: String) = json.decodeFromString<XtreamLiveDto>(s).toChannel("p1", urls)
        val asNumbers = channel("""{"stream_id":101,"num":7,"name":"A","category_id":2,"epg_channel_id":"a.tv","tv_archive":0}""")
        // String ids, a num of 7.0 and a missing tv_archive must map to the same channel as the
        // numeric form.
        assertEquals(asNumbers, channel("""{"stream_id":"101","num":"7.0","name":"A","category_id":"2","epg_channel_id":"a.tv"}"""))
        assertEquals("http://p/live/u/pw/101.ts", asNumbers?.streamUrl)
        fun account(s: String) = json.decodeFromString<XtreamAuthDto>(s).toAccount()
        val a = account("""{"user_info":{"status":"Active","exp_date":"1700000000","max_connections":"2","active_cons":""}}""")
        // The two accounts differ only in active connections: an empty active_cons maps to null,
        // while 1 stays 1.
        assertEquals(a.copy(activeConnections = 1), account("""{"user_info":{"status":"Active","exp_date":1700000000,"max_connections":2,"active_cons":1}}"""))
        // exp_date is read as epoch seconds, whether it comes as a string or a number.
        assertEquals(listOf(Instant.ofEpochSecond(1700000000), 2, null), listOf(a.expiresAt, a.maxConnections, a.activeConnections))
    }
}
