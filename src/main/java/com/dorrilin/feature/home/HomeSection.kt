/*
 * Enumerates the home screen's sections as constants holding Android resource IDs, which the
 * annotations restrict to string and drawable resources.
 */
package com.dorrilin.feature.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dorrilin.R

// Home screen sections, each with a label and an icon.
enum class HomeSection(@StringRes val labelRes: Int, @DrawableRes val icon: Int) {
    /**
     * Declaration order fixes each ordinal and the iteration order of entries, so reordering
     * affects any code relying on either.
     */
    LIVE(R.string.section_live, R.drawable.ic_live_tv),
    MOVIES(R.string.section_movies, R.drawable.ic_movie),
    SERIES(R.string.section_series, R.drawable.ic_series),
    KIDS(R.string.section_kids, R.drawable.ic_kids),
    FAVORITES(R.string.section_favorites, R.drawable.ic_favorite),
    SETTINGS(R.string.section_settings, R.drawable.ic_settings),
}
