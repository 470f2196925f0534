package com.dorrilin.feature.vod

import com.dorrilin.domain.model.Movie
import com.dorrilin.domain.model.Series

/** A favorited Movie or Series; callers branch on the variant. */
sealed interface FavoriteItem {
    /**
     * Sealed, so a when over FavoriteItem covers Mv and Sr exhaustively.
     */
    data class Mv(val movie: Movie) : FavoriteItem
    data class Sr(val series: Series) : FavoriteItem
}
