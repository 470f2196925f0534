package com.dorrilin.feature.live

/** Which channel list the quick zapper steps through. */
sealed interface ZapContext {
  data object All : ZapContext

  /**
   * As a data class, two contexts with the same id compare equal.
   */
  data class Category(val id: String) : ZapContext

  data object Favorites : ZapContext

  data object History : ZapContext
}
