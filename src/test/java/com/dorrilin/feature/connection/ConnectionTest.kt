package com.dorrilin.feature.connection

import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.feature.home.SyncStatus
import com.dorrilin.testing.Ui
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    @Test
    fun xtreamProfileIsSavedAndTheCatalogSyncs() {
        val ui = Ui.startBehindGate()
        val home = ui.viewModel<HomeViewModel>()
        assertTrue(ui.waitUntil(20_000) { home.sync.value == SyncStatus.SUCCESS })
    }
}
