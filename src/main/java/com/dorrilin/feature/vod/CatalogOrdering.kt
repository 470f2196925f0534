package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Category

/** Name fragments of categories that should sort first — a display-name
 *  heuristic, not an id match. */
private val NEW_RELEASE_TOKENS = listOf("nouveaut", "nouveau", "new", "récent", "recent")

/** Category name fragments that identify a kid / family VOD bucket. Same
 *  display-name heuristic as [NEW_RELEASE_TOKENS]. */
private val KIDS_TOKENS = listOf(
  "kids",
  "enfant",
  "jeunesse",
  "cartoon",
  "dessin",
  "disney",
  "pixar",
  "dreamworks",
  "family",
  "famille",
)

private fun String.isNewReleasesName(): Boolean {
  // Case-insensitive substring match under the root locale, so a token inside a longer word also
  // matches.
  val lower = lowercase()
  return NEW_RELEASE_TOKENS.any { lower.contains(it) }
}

/** Hoists categories whose display name looks like a "new releases" bucket to
 *  the top of the list; everything else keeps its original relative order. */
fun List<Category>.hoistNewReleasesFirst(): List<Category> {
  // partition is stable: [Drama, Nouveautés, Kids] → [Nouveautés, Drama, Kids].
  val (newReleases, others) = partition { it.name.isNewReleasesName() }
  return newReleases + others
}

private fun String.isKidsName(): Boolean {
  // The same locale-independent substring test as isNewReleasesName.
  val lower = lowercase()
  return KIDS_TOKENS.any { lower.contains(it) }
}

/** The categories whose display name matches [KIDS_TOKENS]; may be empty. */
fun List<Category>.kidsOnly(): List<Category> = filter { it.name.isKidsName() }
