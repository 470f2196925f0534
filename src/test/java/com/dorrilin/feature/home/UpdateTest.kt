package com.dorrilin.feature.home

import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import com.dorrilin.R
import com.dorrilin.data.update.UpdateState
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class UpdateTest {
    @After fun end() = Ui.stop()

    /** Starts behind the gate with the update notification on HomeViewModel, as the home screen shows it. */
    /** Each install session the system's installer finished, and whether it succeeded. */
    private val installs = mutableListOf<Boolean>()

    private fun start(canInstall: Boolean): Pair<Ui, HomeViewModel> {
        val ui = Ui.startBehindGate()
        // The callback runs on the main looper, so results arrive while the tests idle the UI.
        ui.activity.packageManager.packageInstaller.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(id: Int) = Unit
            override fun onBadgingChanged(id: Int) = Unit
            override fun onActiveChanged(id: Int, active: Boolean) = Unit
            override fun onProgressChanged(id: Int, progress: Float) = Unit
            override fun onFinished(id: Int, success: Boolean) { installs += success }
        }, Handler(Looper.getMainLooper()))
        // Sets the answer that the package manager gives when asked whether this app may install
        // packages.
        shadowOf(ui.activity.packageManager).setCanRequestPackageInstalls(canInstall)
        val home = ui.viewModel<HomeViewModel>()
        ui.show {
            val state by home.updateState.collectAsStateWithLifecycle()
            UpdateNotification(state, home::canInstallUpdate, home::startUpdate, home::openInstallPermission, remember { FocusRequester() })
        }
        // On failure, the message lists every text on screen.
        assertTrue(ui.texts().toString(), ui.waitUntil { ui.shows("v9.9.9") })
        return ui to home
    }

    private fun Ui.activate() {
        // Focuses the offer's version text and presses OK on it.
        focus("v9.9.9")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToThePackageInstaller() {
        val (ui, home) = start(canInstall = true)
        val seen = mutableListOf<UpdateState>()
        // Every state the view model emits is collected, so a passing Installing state is not
        // missed.
        home.viewModelScope.launch { home.updateState.collect { seen += it } }
        // The apk request count from before the click, so only this test's download is counted.
        val apks = StandIns.update.requests.count { it.endsWith("app.apk") }
        ui.activate()
        ui.clickNth(ui.activity.getString(R.string.update_install))
        // Exactly one session finished, and it succeeded.
        assertTrue(ui.waitUntil { installs == listOf(true) })
        assertTrue(seen.toString(), StandIns.update.requests.count { it.endsWith("app.apk") } > apks && UpdateState.Installing in seen)
        // Robolectric's installer answers without a status, which installEvents carries back as a failure: the update is offered again.
        assertTrue(ui.waitUntil { ui.shows("v9.9.9") })
    }

    @Test
    fun withoutTheInstallPermissionItsSettingsOpenAndTheUpdateGoesOnOnReturn() {
        val (ui, home) = start(canInstall = false)
        ui.activate()
        // The intent that the app started, read from the application's shadow.
        val asked = shadowOf(ui.activity.application).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.action)
        shadowOf(ui.activity.packageManager).setCanRequestPackageInstalls(true)
        // Simulates the return from settings after the permission has been granted.
        home.onUpdateUiResumed()
        assertTrue(ui.waitUntil { installs == listOf(true) })
    }
}
