package com.dorrilin.data.update

/** Where the self-update stands, as shown by the home screen's update indicator. */
sealed interface UpdateState {
    data object Idle : UpdateState

    data object Checking : UpdateState

    data object UpToDate : UpdateState

    /** A newer version than the running one is on offer. */
    data class Available(val manifest: UpdateManifest) : UpdateState

    /** APK download in progress, 0..100. */
    data class Downloading(val percent: Int) : UpdateState

    /** The APK was handed to the system installer. */
    data object Installing : UpdateState

    data object Error : UpdateState
}
