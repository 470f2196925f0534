package com.dorrilin.player

/** The selectable audio/subtitle tracks of the current media. */
data class PlayerTracks(
    val audio: List<TrackOption> = emptyList(),
    val subtitles: List<TrackOption> = emptyList(),
)
