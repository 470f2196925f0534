package com.dorrilin.data.update

import com.dorrilin.data.settings.AppSettings
import com.dorrilin.feature.home.HomeViewModel
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdateRepositoryTest {
    @After fun end() = Ui.stop()

    private val repo = UpdateRepository(RuntimeEnvironment.getApplication(), OkHttpClient(), Json)

    @Test
    fun onlyAHigherVersionThanTheApps177IsNewer() {
        // Each segment compares as a number, so 1.10 is above 1.7.8. Equal, lower, non-numeric,
        // empty and suffixed names are not newer.
        val newer = listOf("1.7.8", "1.10", "2", "1.7.7", "1.7.6", "1.6.9", "x.y", "", "1.7.7-beta")
            .map { repo.isNewer(UpdateManifest(it, apkUrl = "")) }
        assertEquals(listOf(true, true, true, false, false, false, false, false, false), newer)
        // A version code, when the manifest has one, decides over the name.
        assertEquals(true, repo.isNewer(UpdateManifest("1.0", versionCode = 5, apkUrl = "")))
    }

    @Test
    fun theStartCheckRunsOnlyOnceADayHasPassedOrTheClockWentBack() {
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        fun checksAtStart(lastCheck: Long): Boolean {
            val ui = Ui.start()
            runBlocking { AppSettings(ui.activity.applicationContext).setUpdateLastCheckMs(lastCheck) }
            val before = StandIns.update.requests.size
            ui.viewModel<HomeViewModel>()
            // Each case starts its own Ui and stops it again. A case that sends no request waits
            // the full eight seconds before reporting false.
            return ui.waitUntil(8_000) { StandIns.update.requests.size > before }.also { Ui.stop() }
        }
        // 23 hours ago is too recent, while 25 hours ago and an hour in the future both trigger a
        // check.
        assertEquals(listOf(false, true, true), listOf(now - 23 * hour, now - 25 * hour, now + hour).map(::checksAtStart))
    }

    @Test
    fun aDownloadThatBreaksHalfWayGivesNoFile() {
        StandIns.update.breakApkAfter = 100_000
        try {
            var last = -1
            val manifest = UpdateManifest("9.9.9", apkUrl = StandIns.update.baseUrl + "app.apk")
            assertNull(runBlocking { repo.downloadApk(manifest) { last = it } })
            // Progress stops somewhere in 0 to 99, and the result is null.
            assertEquals(true, last in 0..99)
        } finally {
            StandIns.update.breakApkAfter = null
        }
    }
}
