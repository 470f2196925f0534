package com.dorrilin.feature.connection

/** Which source type the form is configured for. */
enum class ConnectionMode { XTREAM, M3U }
