package com.dorrilin.feature.live

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Clears [settled] right away when [reset] is true; otherwise sets it after a 160 ms delay.
 */
internal suspend fun guideChannelSettle(reset: Boolean, settled: MutableState<Boolean>) {
    // A reset clears settled at once. Otherwise it is set only after 160 ms, and cancellation
    // before then leaves it unchanged.
    if (reset) {
        settled.value = false
    } else {
        delay(160L)
        settled.value = true
    }
}
