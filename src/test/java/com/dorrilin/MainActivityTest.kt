/*
 * Starts the app and checks that the first screen shows the offline licence gate title; on failure
 * the message lists the visible texts.
 */
package com.dorrilin

import com.dorrilin.testing.Ui
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After fun end() = Ui.stop()

    @Test
    fun startShowsTheLicenceGate() {
        val ui = Ui.start()
        assertTrue(ui.texts().toString(), ui.waitUntil { ui.shows(ui.activity.getString(R.string.gate_title_offline)) })
    }
}
