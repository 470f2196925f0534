/*
 * Names three control panels: ratio, audio and subtitles.
 */
package com.dorrilin.feature.live

internal enum class ControlPanel { RATIO, AUDIO, SUBTITLES }
