package com.dorrilin.feature.vod

/** Which list holds focus: seasons or episodes. */
internal enum class FocusZone { SEASONS, EPISODES }
