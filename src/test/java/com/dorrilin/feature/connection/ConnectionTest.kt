/*
 * Covers saving connection profiles and the catalog sync that follows, reading the app's Room
 * database through a second handle to check what was written. The M3U case fills the form through
 * ConnectionViewModel and presses the connect button by its label. It then waits for the sync, for
 * the guide of one channel and for the live groups.
 */
package com.dorrilin.feature.connection

import androidx.room.Room
import com.dorrilin.R
import com.dorrilin.data.local.AppDatabase
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.SyncStatus
import com.dorrilin.feature.live.LiveViewModel
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    @After fun end() = Ui.stop()

    /** Reads the app's database (tvx.db) with a second Room handle. */
    private fun <T> db(ui: Ui, read: suspend AppDatabase.() -> T): T =
        Room.databaseBuilder(ui.activity, AppDatabase::class.java, "tvx.db").build().let { db ->
            try { runBlocking { db.read() } } finally { db.close() }
        }

    @Test
    fun xtreamProfileIsSavedAndTheCatalogSyncs() {
        val ui = Ui.startBehindGate()
        val home = ui.viewModel<HomeViewModel>()
        // The sync gets up to 20 seconds here, longer than the default wait.
        assertTrue(ui.waitUntil(20_000) { home.sync.value == SyncStatus.SUCCESS })
    }

    @Test
    fun m3uProfileSyncsGroupsChannelsAndGuide() {
        val ui = Ui.start()
        ui.show { ConnectionScreen() }
        val form = ui.viewModel<ConnectionViewModel>()
        val base = StandIns.provider.baseUrl
        form.setMode(ConnectionMode.M3U)
        form.onName("Playlist")
        form.onM3uUrl("${base}get.php?username=demo&password=demo&type=m3u_plus")
        form.onEpgUrl("${base}xmltv.php?username=demo&password=demo")
        ui.click(ui.activity.getString(R.string.connection_connect))
        // Saved means a profile is listed and the form is back to Idle.
        assertTrue(ui.waitUntil { form.savedProfiles.value.isNotEmpty() && form.ui.value is ConnectionUiState.Idle })
        val id = form.savedProfiles.value.single().id
        val home = ui.viewModel<HomeViewModel>()
        assertTrue(ui.waitUntil(20_000) { home.sync.value == SyncStatus.SUCCESS })
        ui.viewModel<LiveViewModel>().ensureEpg("sport1.fhd")
        // The guide is fetched on demand for one channel, so the test asks for it and polls until
        // now-and-next rows appear.
        assertTrue(ui.waitUntil { db(ui) { epgDao().observeNowNext("sport1.fhd", 0).first().isNotEmpty() } })
        // This result is not asserted; the block below checks the groups after the wait.
        ui.waitUntil { db(ui) { catalogDao().observeCategories(id, "LIVE").first().isNotEmpty() } }
        db(ui) {
            val groups = catalogDao().observeCategories(id, "LIVE").first().map { it.name }
            assertEquals(listOf("Kids TV", "News", "Sport"), groups)
            val sport1 = catalogDao().observeAllChannels(id).first().first { it.streamId == "sport1.fhd" }
            // The channel keyed sport1.fhd sits in Sport and plays from the provider's stream 101
            // URL.
            assertEquals("Sport" to "${base}live/demo/demo/101.ts", sport1.categoryId to sport1.streamUrl)
        }
    }

    @Test
    fun anEmptyFieldShowsTheFormsMessage() {
        val ui = Ui.start()
        ui.show { ConnectionScreen() }
        val form = ui.viewModel<ConnectionViewModel>()
        ui.click(ui.activity.getString(R.string.connection_connect))
        // With every field empty, the name message is the one shown.
        assertTrue(ui.shows(ui.activity.getString(R.string.error_profile_name_required)))
        form.onName("Playlist")
        form.setMode(ConnectionMode.M3U)
        ui.click(ui.activity.getString(R.string.connection_connect))
        // Once the name is given, the missing M3U URL is reported next.
        assertTrue(ui.shows(ui.activity.getString(R.string.error_m3u_url_required)))
    }

    @Test
    fun theSameAccountUpdatesItsProfileInsteadOfAddingOne() {
        val ui = Ui.startBehindGate()
        val form = ui.viewModel<ConnectionViewModel>()
        form.onName("Renamed")
        // Resubmitting the same account with a new name renames its row in place.
        form.submit()
        assertTrue(ui.waitUntil { form.ui.value is ConnectionUiState.Idle })
        assertEquals(listOf("Renamed"), db(ui) { profileDao().observeProfiles().first().map { it.name } })
        form.onUsername("expired")
        form.submit()
        // A different username counts as another account, so a second row appears.
        assertTrue(ui.waitUntil { db(ui) { profileDao().observeProfiles().first().size } == 2 })
    }
}
