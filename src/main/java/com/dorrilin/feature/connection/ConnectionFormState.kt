package com.dorrilin.feature.connection

/**
 * Full form state, kept as one immutable object and updated via copy().
 *
 * [manualServers] and [ironServers] hold additional server entries alongside
 * the main connection details.
 */
data class ConnectionFormState(
    val mode: ConnectionMode = ConnectionMode.XTREAM,
    val name: String = "",
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val backupUrls: List<String> = emptyList(),
    val manualServers: List<String> = emptyList(),
    val ironServers: List<String> = emptyList(),
)
