package com.dorrilin.core

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Observable "is the app in the foreground?" flag. Defaults to `true`.
 */
@Singleton
class AppForegroundState @Inject constructor() {
    /**
     * Starts true, so observers treat the app as foreground until set() is first called.
     */
    private val _isForeground = MutableStateFlow(true)
    val isForeground: StateFlow<Boolean> = _isForeground.asStateFlow()

    /**
     * Setting the current value again emits nothing, since StateFlow skips equal values.
     */
    fun set(foreground: Boolean) {
        _isForeground.value = foreground
    }
}
