package com.dorrilin.feature.vod

/** Which list holds focus: seasons or episodes. */
private enum class FocusZone { SEASONS, EPISODES }
