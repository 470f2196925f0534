package com.dorrilin.feature.home

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorrilin.testing.Ui

/** Runs [action], which restarts the activity (Activity.recreate(), as after a profile change), and reads the new one. */
fun Ui.restartedBy(action: () -> Unit): Ui {
    var created: Activity? = null
    val app = activity.application
    val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { created = a }
        override fun onActivityStarted(a: Activity) = Unit
        override fun onActivityResumed(a: Activity) = Unit
        override fun onActivityPaused(a: Activity) = Unit
        override fun onActivityStopped(a: Activity) = Unit
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) = Unit
        override fun onActivityDestroyed(a: Activity) = Unit
    }
    app.registerActivityLifecycleCallbacks(callbacks)
    action()
    waitUntil(3_000) { created != null }
    app.unregisterActivityLifecycleCallbacks(callbacks)
    val again = checkNotNull(created) { "the activity was not recreated" }
    // The new window takes the focus, as the old one had it.
    again.window.decorView.dispatchWindowFocusChanged(true)
    return Ui(again).apply { focusContent() }
}

/** Types [text] into the credential field labelled [label]: focus, OK to edit, type, then the keyboard's Next. */
fun Ui.fill(label: String, text: String) {
    val all = nodes()
    val at = all.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == label }
    all.drop(at + 1).first { SemanticsActions.RequestFocus in it.config }.config[SemanticsActions.RequestFocus].action!!()
    idle()
    press(KeyEvent.KEYCODE_DPAD_CENTER)
    type(text)
    nodes().first { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!()
    idle()
}
