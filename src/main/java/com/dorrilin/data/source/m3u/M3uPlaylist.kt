/*
 * Holds the parsed channels in file order and their distinct group titles.
 */
package com.dorrilin.data.source.m3u

data class M3uPlaylist(val channels: List<M3uChannel>, val groups: List<String>)
