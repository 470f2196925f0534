/*
 * Hosts the whole Compose UI inside TvxTheme and ties lifecycle callbacks to two injected objects.
 * Their fields are set during super.onCreate by the Hilt base class, before setContent runs. The
 * foreground flag is true only between onStart and onStop, and the player is released only in a
 * destroy that finishes the activity.
 */
package com.dorrilin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorrilin.core.AppForegroundState
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.components.TvxLoadingIndicator
import com.dorrilin.feature.connection.ConnectionScreen
import com.dorrilin.feature.home.HomeScreen
import com.dorrilin.feature.license.LicenseGateScreen
import com.dorrilin.player.SwitchablePlayerController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The launcher activity. There is no navigation graph: it shows the screen RootViewModel.state
 * names, tells AppForegroundState whether the app is visible, and releases the shared player when
 * it finishes.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * lateinit: reading either field before super.onCreate has injected it throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var controller: SwitchablePlayerController

    @Inject lateinit var foregroundState: AppForegroundState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TvxTheme {
                // Called at the root of setContent, so it is scoped to this activity's
                // ViewModelStore and survives recomposition and configuration changes.
                val root: RootViewModel = hiltViewModel()
                // Collection pauses while the activity is below STARTED, so the screen choice is
                // not updated while stopped.
                val state by root.state.collectAsStateWithLifecycle()
                // Ready is matched with `is` because it is a class, yet none of its data reaches
                // HomeScreen.
                when (state) {
                    RootState.RequiresLicense -> LicenseGateScreen()
                    RootState.NeedsConnection -> ConnectionScreen()
                    is RootState.Ready -> HomeScreen()
                    RootState.Loading -> Box(
                        Modifier.fillMaxSize().background(TvxTheme.colors.bg0),
                        contentAlignment = Alignment.Center,
                    ) { TvxLoadingIndicator() }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        foregroundState.set(true)
    }

    override fun onStop() {
        // Cleared before super.onStop, so the flag turns false before the framework finishes
        // stopping.
        foregroundState.set(false)
        super.onStop()
    }

    override fun onDestroy() {
        // A configuration change keeps the player; leaving the app ends playback.
        if (isFinishing) {
            controller.unbindSurface()
            controller.release()
        }
        super.onDestroy()
    }
}
