/*
 * Pure checks of QualityGrouping.group and ChannelOrdering on channels built by ch, which fills
 * every field but the id, name, category and number with fixed values.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.live.ChannelOrdering
import com.dorrilin.domain.live.GuideEntry
import com.dorrilin.domain.live.QualityGrouping
import com.dorrilin.domain.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live lists' rules: quality grouping and channel ordering. */
@RunWith(RobolectricTestRunner::class)
class LiveRulesTest {
    /**
     * Category "1" and no number unless given; the stream URL is derived from the id.
     */
    private fun ch(id: String, name: String, cat: String? = "1", num: Int? = null) =
        Channel("p", id, num, name, null, cat, null, "http://x/$id.ts")

    private fun names(list: List<Channel>) = list.map { it.name }

    @Test
    fun qualityVariantsGroupOnlyWithAnExplicitTokenWithinACategory() {
        val list = listOf(
            ch("1", "CNN HD [720P]"), ch("2", "CNN [FHD]"), ch("3", "CNN SD"), ch("4", "CNN"),
            ch("5", "ESPN HD"), ch("6", "ESPN HD", cat = "2"), ch("7", "A HD"), ch("8", "A SD"),
        )
        val entries = QualityGrouping.group(list)
        // CNN HD, CNN FHD and CNN SD share a category, so they form the first entry as one group.
        val cnn = entries[0] as GuideEntry.Group
        // One row at the first member's place, titled from the best variant, variants FHD, HD, SD.
        assertEquals("CNN", cnn.baseName)
        assertEquals(listOf("FHD", "HD", "SD"), cnn.variants.map { it.qualityLabel })
        // The default stream is the FHD variant, id 2, the best of the three.
        assertEquals("2", cnn.defaultStreamId)
        // A bare name, a lone variant per category and a too-short base stay single rows.
        assertEquals(listOf("4", "5", "6", "7", "8"), entries.drop(1).map { (it as GuideEntry.Single).channel.streamId })
    }

    @Test
    fun channelsSortFranceFirstThenQualityNumberAndName() {
        val list = listOf(
            ch("1", "b news"), ch("2", "Sport SD", num = 2), ch("3", "Movies 4K", num = 9), ch("4", "FREE HD", num = 5),
            ch("5", "FR| Info", num = 50), ch("6", "Sport FHD", num = 7), ch("7", "Kids HD", num = 1), ch("8", "A news"),
        )
        // FR| leads; then the order goes by quality (FHD, then 4K, HD, SD); the two HD channels
        // follow their numbers, 1 before 5; channels without a quality come last, by name.
        assertEquals(
            listOf("FR| Info", "Sport FHD", "Movies 4K", "Kids HD", "FREE HD", "Sport SD", "A news", "b news"),
            names(ChannelOrdering.sort(list)),
        )
        // 1080p maps to FHD, UHD to 4K, and a name with no quality token to null.
        assertEquals(listOf("FHD", "4K", null), listOf("1080p", "UHD", "Radio").map(ChannelOrdering::qualityLabel))
    }
}
