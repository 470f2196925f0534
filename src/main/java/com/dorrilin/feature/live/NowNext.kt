/*
 * Pairs the currently airing EPG program with the following one; either may be null.
 */
package com.dorrilin.feature.live

import com.dorrilin.domain.model.EpgProgram

data class NowNext(
  val current: EpgProgram?,
  val next: EpgProgram?,
)
