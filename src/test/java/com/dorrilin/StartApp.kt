package com.dorrilin

import com.dorrilin.testing.Ui
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches MainActivity under Robolectric as a TV would, then leaves
 * what shows where a person can see it (target/start/screen.png, and the visible texts printed).
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartApp {
    @Test
    fun start() {
        val ui = Ui.start()
        ui.waitUntil(20_000) { ui.texts().isNotEmpty() }
        ui.idle(2_000)
        val png = File("target/start/screen.png")
        ui.screenshot(png)
        println("Screenshot: ${png.absolutePath}")
        println("Visible texts:")
        ui.texts().forEach { println("  $it") }
    }
}
