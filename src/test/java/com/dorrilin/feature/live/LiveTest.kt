package com.dorrilin.feature.live

import android.view.KeyEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.activity.ComponentActivity
import com.dorrilin.MainActivity
import com.dorrilin.data.local.dao.EpgDao
import com.dorrilin.data.local.entity.EpgEntity
import com.dorrilin.data.settings.AppSettings
import com.dorrilin.domain.model.Channel
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.SyncStatus
import com.dorrilin.feature.vod.fieldOf
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import java.io.File
import java.time.Instant
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Live TV behind the licence gate: LiveScreen with its Hilt ViewModel against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class LiveTest {
    private val ui = Ui.startBehindGate().also { ui ->
        val home = ui.viewModel<HomeViewModel>()
        check(ui.waitUntil(20_000) { home.sync.value == SyncStatus.SUCCESS })
    }
    private val vm get() = ui.viewModel<LiveViewModel>()

    private val settings get() = AppSettings(ui.activity.applicationContext)

    /**
     * Leaves nothing of this test running (screen disposed, ViewModels cleared, player released); without it later
     * tests in the JVM never compose LiveScreen. The settings store outlives the application, so the order and hidden set go back.
     */
    @After fun release() {
        ui.show {}
        (ui.activity as ComponentActivity).viewModelStore.clear()
        (ui.activity as MainActivity).controller.release()
        runBlocking { settings.setHiddenLiveCategories(emptySet()); settings.setLiveCategoryOrder(emptyList()) }
    }

    private fun requested(id: String) = StandIns.provider.requests.count { it.path == "/live/demo/demo/$id.ts" }
    private fun shot(name: String) = ui.screenshot(File("target/screens/live-$name.png"))

    /** Shows LiveScreen and waits for the first channel (ChannelOrdering puts "Sport 1 FHD" first) to be requested. */
    private fun watch(): Ui = ui.apply {
        show { LiveScreen(onExit = {}, focusRequester = FocusRequester(), exitOnBack = false) }
        check(waitUntil(20_000) { requested("101") > 0 && vm.playing.value?.streamId == "101" }) {
            "playing ${vm.playing.value?.streamId} of ${vm.channels.value.size}: ${StandIns.provider.requests.filter { it.path.startsWith("/live") }}"
        }
    }

    @Test
    fun watchPlaysTheFirstChannelThenResumesTheLast() {
        watch()
        shot("watch")
        vm.select(vm.channels.value.first { it.streamId == "203" })
        assertTrue(ui.waitUntil { requested("203") > 0 })
        // A new LiveViewModel from the Hilt graph resumes the last channel.
        val again = ViewModelProvider(ui.activity as ComponentActivity)["again", LiveViewModel::class.java]
        ui.show { LiveScreen(onExit = {}, focusRequester = FocusRequester(), exitOnBack = false, viewModel = again) }
        assertTrue(ui.waitUntil(20_000) { again.playing.value?.streamId == "203" && requested("203") > 1 })
    }

    @Test
    fun rightAndLeftZapWithinTheList() {
        watch().press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(ui.waitUntil { requested("102") > 0 && ui.shows("Sport 1 HD") })
        shot("zap")
        ui.press(KeyEvent.KEYCODE_DPAD_LEFT)
        ui.press(KeyEvent.KEYCODE_DPAD_LEFT)
        // From the first channel Left wraps round to the last ("Cartoon Time": no quality, highest number).
        assertTrue(ui.waitUntil { requested("302") > 0 && vm.playing.value?.streamId == "302" })
    }

    @Test
    fun downShowsNowAndNextFromTheGuide() {
        watch().press(KeyEvent.KEYCODE_DPAD_DOWN)
        // The stand-in's programmes meet at the hour: the one ending now is over, the one starting at the current one's end is next.
        assertTrue(ui.waitUntil { ui.shows("Live: Cup Quarter-final") && ui.shows("Goals & Highlights") && !ui.shows("Morning Kick-off") })
        shot("now-next")
    }

    @Test
    fun nowAndNextMoveOnWhenAProgrammeEnds() {
        // The guide's table, as the LiveViewModel's now/next use case reaches it.
        val epgDao = fieldOf<EpgDao>(fieldOf<Any>(fieldOf<Any>(vm, "observeNowNext"), "repo"), "epgDao")
        val end = Instant.now().epochSecond + 5
        runBlocking { epgDao.upsertAll(listOf(EpgEntity("tick", end - 60, end, "Ending", null), EpgEntity("tick", end, end + 3_600, "Following", null))) }
        var title: String? = null
        (ui.activity as ComponentActivity).lifecycleScope.launch { vm.nowProgram("tick").collect { title = it } }
        assertTrue(ui.waitUntil { title == "Ending" })
        // Once it has ended, the guide is asked again within a minute.
        Thread.sleep((end + 1) * 1_000 - System.currentTimeMillis())
        ui.idle(61_000)
        assertTrue(ui.waitUntil(5_000) { title == "Following" })
    }

    @Test
    fun aFilteredListScrollsToThePlayingChannelForTheFocus() {
        val all = List(100) { Channel("p", "$it", it, "Channel $it", null, "1", null, "http://x/$it.ts") }
        var shown by mutableStateOf(all.toImmutableList())
        val zone = FocusRequester()
        ui.show { ChannelColumn(shown, "99", emptySet(), "", {}, {}, { flowOf(null) }, {}, zone, FocusRequester(), FocusRequester()) }
        assertTrue(ui.waitUntil { ui.shows("Channel 99") })
        // A search keeps the playing channel, now first, and drops the rows the list stood on.
        shown = (listOf(all[99]) + all.take(30)).toImmutableList()
        assertTrue(ui.waitUntil(5_000) { ui.shows("Channel 99") })
        assertTrue(runCatching { zone.requestFocus() }.isSuccess)
    }

    @Test
    fun upOpensTheDockAndATilePlays() {
        watch().press(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(ui.waitUntil { ui.shows("Sport 1 HD") && ui.shows("Guide") })
        shot("dock")
        ui.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ui.waitUntil { requested("102") > 0 && !ui.shows("Guide") })
    }

    @Test
    fun guidePicksACategorySearchesFavoritesAndReorders() {
        watch().press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ui.waitUntil { ui.shows("All channels") && ui.shows("Kids TV") })
        ui.click("News")
        assertTrue(ui.waitUntil { ui.shows("World Report") && !ui.shows("Cartoon Time") })
        shot("guide")
        // News 24 HD and SD stand as one row; its quality panel plays a variant, and the category becomes the zap list.
        ui.click("News 24")
        assertTrue(ui.waitUntil { ui.texts().count { it == "SD" } == 2 })
        shot("quality")
        ui.clickNth("SD", 1)
        assertTrue(ui.waitUntil { requested("202") > 0 && vm.zapList.value.all { it.categoryId == "2" } })

        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ui.waitUntil { ui.shows("Add to favorites") })
        ui.click("Add to favorites")
        assertTrue(ui.waitUntil { vm.favorites.value == setOf("live:202") && ui.shows("Remove from favorites") })

        // Categories come sorted by name (Kids TV, News, Sport); a long OK on Sport and Up move it above News.
        ui.focus("Sport")
        ui.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        ui.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1))
        ui.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        ui.idle()
        assertEquals("1", vm.reorderingCategoryId.value)
        ui.press(KeyEvent.KEYCODE_DPAD_UP)
        shot("reorder")
        ui.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ui.waitUntil { vm.reorderingCategoryId.value == null && vm.categories.value.map { it.id } == listOf("3", "1", "2") })

        ui.click("Search")
        ui.type("sport 1")
        assertTrue(ui.waitUntil { ui.shows("Sport 1") && !ui.shows("Sport 2") && !ui.shows("World Report") })
        shot("search")
    }

    @Test
    fun hiddenCategoriesDropOutAndTheStoredOrderLeads() {
        runBlocking { settings.setHiddenLiveCategories(setOf("2")); settings.setLiveCategoryOrder(listOf("1", "X")) }
        watch()
        // Ordered ids first (the unknown X dropped), the rest in server order, the hidden one gone with its channels.
        assertTrue(ui.waitUntil { vm.categories.value.map { it.id } == listOf("1", "3") })
        assertTrue(vm.channels.value.isNotEmpty() && vm.channels.value.none { it.categoryId == "2" })
    }

    @Test
    fun zapListsFollowTheContextAndWrap() {
        watch()
        val byId = vm.channels.value.associateBy { it.streamId }
        fun zapIds() = vm.zapList.value.map { it.streamId }
        vm.select(byId.getValue("203"), ZapContext.Category("2"))
        assertTrue(ui.waitUntil { zapIds() == listOf("201", "202", "203") })
        // Within the category, Right from its last channel wraps to its first.
        ui.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(ui.waitUntil { requested("201") > 0 })
        vm.toggleFavorite(byId.getValue("302"))
        vm.select(byId.getValue("302"), ZapContext.Favorites)
        assertTrue(ui.waitUntil { zapIds() == listOf("302") })
        vm.select(byId.getValue("101"), ZapContext.History)
        // History: most recent first, channels watched in this test only.
        assertTrue(ui.waitUntil { zapIds() == listOf("101", "302", "201", "203") })
    }
}
