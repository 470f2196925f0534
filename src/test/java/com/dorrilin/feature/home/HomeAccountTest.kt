package com.dorrilin.feature.home

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorrilin.R
import com.dorrilin.domain.model.Account
import com.dorrilin.domain.repository.AccountRepository
import com.dorrilin.domain.usecase.ConnectionLimitUseCase
import com.dorrilin.feature.connection.ConnectionUiState
import com.dorrilin.stubs.ProviderCatalog
import com.dorrilin.stubs.ProviderServer
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import java.net.URI
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Loaded once at file level and shared by every server that failoverProvider builds.
 */
val failoverCatalog: ProviderCatalog = ProviderCatalog.load("stubs/servers/catalog.json")

/** A provider stand-in of its own, on [port] (any free one when 0). */
fun failoverProvider(port: Int = 0) = ProviderServer(failoverCatalog, port)

/**
 * With port 0 the server takes a free port, so the actual port is read back from baseUrl; passing
 * it to failoverProvider reopens a server at the address a saved profile already holds.
 */
val ProviderServer.standInPort: Int get() = URI(baseUrl).port

/** Adds the demo account on [server] with [backups] through the profile manager, and makes it active. */
fun Ui.addDemoProfile(name: String, server: String, vararg backups: String): Ui = apply {
    val m = viewModel<ProfileManagerViewModel>()
    val active = collect(m.activeId)
    // startAdd comes first, so that the field setters fill a fresh add form.
    m.startAdd(); m.onName(name); m.onServerUrl(server); m.onUsername("demo"); m.onPassword("demo")
    // forEachIndexed passes the index and the URL, so the second backup goes to onBackupUrl(1,
    // url).
    backups.forEachIndexed(m::onBackupUrl)
    m.save()
    // Done once an active id exists and the form is back to Idle; otherwise check throws and
    // reports the current form state.
    check(waitUntil { active.value != null && m.ui.value is ConnectionUiState.Idle }) { "profile not saved: ${m.ui.value}" }
}

/**
 * Every status other than Online counts as offline, Unreachable included.
 */
fun HomeViewModel.isOnline() = serverStatus.value is ServerStatus.Online

/** The overlay as HomeScreen shows it while the server is unreachable. */
fun Ui.serverOverlay(vm: HomeViewModel) = show {
    val status by vm.serverStatus.collectAsState()
    val backups by vm.hasBackupServers.collectAsState()
    // The overlay is composed only while the status is Unreachable, so its buttons vanish once a
    // retry or backup switch succeeds; only the retry and backup actions are wired, and the
    // remaining callbacks do nothing.
    if (status is ServerStatus.Unreachable) ServerUnreachableOverlay(null, false, backups, vm::tryBackupServers, vm::retryServer, {}, {}, {})
}

@RunWith(RobolectricTestRunner::class)
class HomeAccountTest {
    @After fun end() = Ui.stop()

    @Test
    fun theAccountLoadsAtStartWithItsExpiryAndConnections() {
        val ui = Ui.startBehindGate()
        val vm = ui.viewModel<HomeViewModel>()
        assertTrue(ui.waitUntil { vm.isOnline() })
        val account = (vm.serverStatus.value as ServerStatus.Online).account
        // toDays truncates, so a 365-day expiry read a few seconds later gives 364; the range
        // allows for that.
        assertTrue(Duration.between(Instant.now(), account.expiresAt).toDays() in 363..365) // exp_in_days 365
        // Both numbers are compared in one list, so a failure shows both.
        assertEquals(listOf(0, 1), listOf(account.activeConnections, account.maxConnections))
    }

    @Test
    fun aSilentServerBringsTheOverlayAndRetryRecoversOnceItIsBack() {
        val own = failoverProvider()
        val ui = Ui.start().addDemoProfile("Own", own.baseUrl)
        // The profile was saved while the server answered; closing it leaves nothing listening at
        // that URL.
        own.close()
        val vm = ui.viewModel<HomeViewModel>()
        ui.serverOverlay(vm)
        val retry = ui.activity.getString(R.string.action_retry)
        assertTrue(ui.waitUntil(90_000) { ui.shows(retry) })
        // The server comes back on the same port; use closes it again once the block ends.
        failoverProvider(own.standInPort).use {
            ui.click(retry)
            assertTrue(ui.waitUntil { vm.isOnline() })
            // The retry button is gone because the overlay is composed only while the status is
            // Unreachable.
            assertFalse(ui.shows(retry))
        }
    }

    @Test
    fun tryBackupServersSwitchesToABackupOnASecondPort() {
        // Each server is closed at once; only its URL is kept, so neither the primary nor the
        // backup answers at first.
        val own = failoverProvider().apply { close() }
        val backup = failoverProvider().apply { close() }
        val ui = Ui.start().addDemoProfile("Own", own.baseUrl, backup.baseUrl)
        val vm = ui.viewModel<HomeViewModel>()
        ui.serverOverlay(vm)
        val tryBackup = ui.activity.getString(R.string.action_try_backup)
        assertTrue(ui.waitUntil(90_000) { ui.shows(tryBackup) })
        failoverProvider(backup.standInPort).use { back ->
            ui.click(tryBackup)
            assertTrue(ui.waitUntil { vm.isOnline() })
            // The backup must have received a player_api.php request whose query exists and has no
            // action parameter.
            assertTrue(back.requests.any { it.path == "/player_api.php" && it.query?.contains("action") == false })
        }
    }

    @Test
    fun endpointSyncAtStartPutsAnIronProfileOnItsBackup() {
        System.setProperty("tvx.iron.backup", StandIns.provider.baseUrl)
        Ui.start().addDemoProfile("IRON", "http://127.0.0.1:9/")
        // The next start runs RootViewModel's endpoint sync (then the cache reconcile) again.
        val ui = Ui.start()
        val m = ui.viewModel<ProfileManagerViewModel>()
        val profiles = ui.collect(m.profiles)
        // singleOrNull is null while there are zero or several profiles, so the wait goes on until
        // the sync has rewritten the one IRON profile.
        assertTrue(ui.waitUntil { profiles.value.singleOrNull()?.serverUrl == "" })
        m.switchTo(profiles.value.single().id)
        val active = ui.collect(m.activeId)
        check(ui.waitUntil { active.value != null }) { "no active profile: ${profiles.value}" }
        val vm = ui.viewModel<HomeViewModel>()
        assertTrue(ui.waitUntil { vm.isOnline() })
        val backups = ui.collect(vm.hasBackupServers)
        // The backup list is only known once online, so this is waited for separately.
        assertTrue(ui.waitUntil { backups.value })
        System.clearProperty("tvx.iron.backup")
    }

    @Test
    fun logoutClearsTheActiveProfile() {
        val ui = Ui.startBehindGate()
        val vm = ui.viewModel<HomeViewModel>()
        val profile = ui.collect(vm.activeProfile)
        assertTrue(ui.waitUntil { profile.value != null })
        vm.logout()
        assertTrue(ui.waitUntil { profile.value == null })
    }

    @Test
    fun theConnectionLimitCountsOnlyWhenActiveReachesAPositiveMax() {
        // Wraps the use case around an inline repository; with fails set, authenticate throws
        // instead of returning an account.
        fun limit(active: Int?, max: Int?, fails: Boolean = false) = runBlocking {
            ConnectionLimitUseCase(object : AccountRepository {
                override suspend fun authenticate(): Account =
                    if (fails) error("down") else Account("Active", null, maxConnections = max, activeConnections = active, timezone = null)
            })()
        }
        // The limit counts when active reaches max: 3 of 3 and 4 of 3 both return the pair.
        assertEquals(listOf(3 to 3, 4 to 3), listOf(limit(3, 3), limit(4, 3)))
        // Below max, a zero max, a missing max, a missing active count, or a failing
        // authentication all give null.
        assertEquals(listOf(null, null, null, null, null), listOf(limit(2, 3), limit(0, 0), limit(1, null), limit(null, 1), limit(1, 1, fails = true)))
    }
}
