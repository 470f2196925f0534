package com.dorrilin.feature.license

import android.view.KeyEvent
import com.dorrilin.R
import com.dorrilin.core.device.AndroidDeviceIdProvider
import com.dorrilin.testing.StandIns
import com.dorrilin.testing.Ui
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The licence gate at start, against the licence stand-in, which refuses every device and key. */
@RunWith(RobolectricTestRunner::class)
class LicenseGateTest {
    @After fun end() = Ui.stop()


    /** The paths this run's device asked for (activities of earlier tests may still be retrying). */
    private fun Ui.paths(): List<String> {
        val device = AndroidDeviceIdProvider(activity.applicationContext).get()
        return StandIns.licence.requests.filter { it.second["device_id"]?.jsonPrimitive?.content == device }.map { it.first }
    }

    /** Opens the key entry under "I have a license key" and starts editing the key field. */
    private fun Ui.openKeyEntry() {
        waitUntil { shows(activity.getString(R.string.gate_have_key)) }
        focus(activity.getString(R.string.gate_have_key))
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    @Test
    fun activatingAKeyShowsTheRefusal() {
        val ui = Ui.start()
        ui.openKeyEntry()
        ui.type("tvx abcd efgh")
        ui.click(ui.activity.getString(R.string.gate_activate))
        assertTrue(ui.waitUntil { ui.shows(ui.activity.getString(R.string.gate_error_unknown)) })
        val (path, body) = StandIns.licence.requests.last()
        assertEquals("/api/v1/activate.php", path)
        assertEquals("TVX-ABCD-EFGH", body["license_key"]!!.jsonPrimitive.content)
    }

    @Test
    fun aBlankKeyIsNotSent() {
        val ui = Ui.start()
        ui.openKeyEntry()
        val before = ui.paths().count { it.endsWith("activate.php") }
        ui.click(ui.activity.getString(R.string.gate_activate))
        ui.idle(1_000)
        assertEquals(before, ui.paths().count { it.endsWith("activate.php") })
        assertFalse(ui.shows(ui.activity.getString(R.string.gate_error_unknown)))
    }

    @Test
    fun theOfflineGateRetriesAndTheTrialAsksAgain() {
        val ui = Ui.start()
        assertTrue(ui.texts().toString(), ui.waitUntil { ui.shows(ui.activity.getString(R.string.gate_title_offline)) })
        val start = ui.paths().count { it.endsWith("check.php") }
        // The gate retries every 4 s while the licence cannot be verified.
        assertTrue(ui.waitUntil(20_000) { ui.paths().count { it.endsWith("check.php") } >= start + 2 })
        val retried = ui.paths().count { it.endsWith("check.php") }
        ui.click(ui.activity.getString(R.string.gate_start_trial))
        assertTrue(ui.waitUntil(2_000) { ui.paths().count { it.endsWith("check.php") } > retried })
    }
}
