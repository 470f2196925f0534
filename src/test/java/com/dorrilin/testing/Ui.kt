package com.dorrilin.testing

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.platform.app.InstrumentationRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorrilin.MainActivity
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.feature.connection.ConnectionUiState
import com.dorrilin.feature.connection.ConnectionViewModel
import com.dorrilin.stubs.AndroidKeyStoreStandIn
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Reads and drives what a Compose activity shows through its semantics tree, the way a person
 * reads the screen and presses OK on an item (Compose's ui-test artifacts are not served here).
 */
class Ui(val activity: Activity) {

    companion object {
        private var last: ActivityController<MainActivity>? = null

        /**
         * Starts the program as a TV does: MainActivity in focus and out of touch mode, with the
         * device's keystore (a stand-in here) in place.
         */
        fun start(): Ui {
            // The activity of an earlier test still runs its coroutines: end it first.
            last?.let { runCatching { it.pause().stop().destroy() } }
            // The settings DataStore is kept for the whole test JVM (its delegate is static):
            // each start begins with it empty, as a new install does. (stores() is internal.)
            @Suppress("UNCHECKED_CAST")
            val settings = Class.forName("com.dorrilin.data.settings.AppSettingsKt").getMethod("stores", Context::class.java)
                .invoke(null, RuntimeEnvironment.getApplication()) as DataStore<Preferences>
            runBlocking { settings.edit { it.clear() } }
            StandIns.start()
            AndroidKeyStoreStandIn.install()
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            controller.windowFocusChanged(true)
            last = controller
            return Ui(controller.get()).apply { focusContent() }
        }

        /**
         * Ends the running activity and lets its last frames run. Compose's main dispatcher outlives
         * the test: a frame it still awaits when the test ends would hold up every later test's frames.
         */
        fun stop() {
            last?.let { runCatching { it.pause().stop().destroy() } }
            last = null
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        /**
         * Starts the program (the licence gate shows, and stays), then adds and activates an
         * Xtream profile for the provider stand-in's demo account through the program's own
         * ConnectionViewModel, as the connection screen does. Screens under test are then shown
         * with [show], their ViewModels coming from the program's Hilt graph.
         */
        fun startBehindGate(username: String = "demo", password: String = "demo"): Ui {
            val ui = start()
            val connection = ui.viewModel<ConnectionViewModel>()
            connection.onName("Demo")
            connection.onServerUrl(StandIns.provider.baseUrl)
            connection.onUsername(username)
            connection.onPassword(password)
            connection.submit()
            check(ui.waitUntil { connection.ui.value is ConnectionUiState.Idle }) { "profile not saved: ${connection.ui.value}" }
            return ui
        }
    }

    /** The ViewModel hiltViewModel() gives the activity's screens. */
    inline fun <reified T : ViewModel> viewModel(): T = ViewModelProvider(activity as ComponentActivity)[T::class.java]

    /** Keeps [flow] collected, as a screen would, so a WhileSubscribed StateFlow stays live; returns it. */
    fun <T : Flow<*>> collect(flow: T): T = flow.also { (activity as ComponentActivity).lifecycleScope.launch { it.collect {} } }

    /** Shows [content] in the activity, in the program's theme. */
    fun show(content: @Composable () -> Unit) {
        (activity as ComponentActivity).setContent { TvxTheme(content) }
        focusContent()
    }

    /** Runs the main looper (frames, recompositions) until [done] holds or [timeoutMs] passes. */
    fun waitUntil(timeoutMs: Long = 60_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets pending work settle for [ms] of clock time. */
    fun idle(ms: Long = 500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun roots(v: View = activity.window.decorView): List<RootForTest> = when {
        v is RootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // Lays out first, as Compose's test rule does: no frame here measures again by itself, so
        // lazy lists would not compose the items that arrived after the first layout.
        roots().forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText))).joinToString(" ") { it.text }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> = nodes().map { it.text() }.filter { it.isNotBlank() }

    fun shows(text: String): Boolean = texts().any { it.contains(text) }

    /** Clicks the clickable node that holds [text] (or is itself that text). */
    fun click(text: String) {
        val node = nodes().first { it.text().contains(text) }
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n?.config?.getOrNull(SemanticsActions.OnClick)) { "nothing clickable holds '$text'" }.action!!.invoke()
        idle()
    }

    /** Moves the focus to the focusable node that holds [text], as the D-pad would. */
    fun focus(text: String) {
        // An icon tile names itself by its content description.
        val named = nodes().filter { n -> n.text().contains(text) || n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(text) } }
        val target = named.firstNotNullOfOrNull { found ->
            var n: SemanticsNode? = found
            while (n != null && n.config.getOrNull(SemanticsActions.RequestFocus) == null) n = n.parent
            n?.config?.getOrNull(SemanticsActions.RequestFocus)
        }
        checkNotNull(target) { "nothing focusable holds '$text'" }.action!!.invoke()
        idle()
    }

    /** The id of the node that holds the focus, if any. */
    fun focusedNode(): Int? = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }?.id

    /** Gives the Compose view the window's focus, so key presses reach the screen. */
    fun focusContent() {
        idle()
        roots().forEach { (it as View).requestFocus() }
        idle()
    }

    /** Presses and releases a key, as the remote does. */
    fun press(keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle()
    }

    /** Types [text] into the text field being edited, as the on-screen keyboard does. */
    fun type(text: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Writes what the window shows to [file] as a PNG (needs Robolectric's native graphics). */
    fun screenshot(file: File) {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Root views of every window the app has open: the activity's and any dialog's above it. */
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global)
        @Suppress("UNCHECKED_CAST")
        return synchronized(global) { (views as List<View>).toList() }
    }

    private fun allNodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        windowRoots().flatMap { roots(it) }.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** Clicks the [index]-th clickable node (in tree order, dialogs included) that holds [text]. */
    fun clickNth(text: String, index: Int = 0) {
        val node = allNodes().filter { it.text().contains(text) }[index]
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n?.config?.getOrNull(SemanticsActions.OnClick)) { "nothing clickable holds '$text'" }.action!!.invoke()
        idle()
    }
}
