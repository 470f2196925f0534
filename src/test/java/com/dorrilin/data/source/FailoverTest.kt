package com.dorrilin.data.source

import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.ServerStatus
import com.dorrilin.feature.home.addDemoProfile
import com.dorrilin.feature.home.failoverProvider
import com.dorrilin.feature.home.isOnline
import com.dorrilin.feature.home.standInPort
import com.dorrilin.stubs.ProviderServer
import com.dorrilin.testing.Ui
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FailoverTest {
    @After fun end() = Ui.stop()

    private fun ProviderServer.auths() = requests.count { it.path == "/player_api.php" && it.query?.contains("action") == false }

    /** Runs [action] (it sets Checking at once) and waits for the account to be back. */
    private fun Ui.online(vm: HomeViewModel, action: () -> Unit) {
        action()
        check(vm.serverStatus.value == ServerStatus.Checking)
        assertTrue(waitUntil { vm.isOnline() })
    }

    @Test
    fun candidatesGoPrimaryFirstThenBackupsInOrderSkippingTheDeadAndTheRecentAndTheSwitchIsKept() {
        val primary = failoverProvider()
        val dead = failoverProvider().apply { close() }
        val b = failoverProvider()
        val c = failoverProvider()
        val ui = Ui.start().addDemoProfile("Own", primary.baseUrl, dead.baseUrl, b.baseUrl, c.baseUrl)
        val vm = ui.viewModel<HomeViewModel>()
        assertTrue(ui.waitUntil { vm.isOnline() })
        primary.close()
        // The dead backup is passed over; b, the first that answers, is switched to.
        ui.online(vm) { vm.tryBackupServers() }
        assertTrue(b.auths() == 2 && c.auths() == 0)
        // Committed: a retry authenticates on b without a new failover.
        ui.online(vm) { vm.retryServer() }
        assertTrue(b.auths() == 3 && c.auths() == 0)
        // The primary, back, comes before every backup.
        failoverProvider(primary.standInPort).use { back ->
            ui.online(vm) { vm.tryBackupServers() }
            assertTrue(back.auths() == 2 && c.auths() == 0)
        }
        // b was picked a moment ago and waits its cooldown: c is next.
        ui.online(vm) { vm.tryBackupServers() }
        assertTrue(c.auths() == 2 && b.auths() == 3)
        b.close(); c.close()
    }
}
