/*
 * Lists the two kinds of profile that Profile.type can hold.
 */
package com.dorrilin.domain.model

enum class ProfileType { XTREAM, M3U }
