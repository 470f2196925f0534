package com.dorrilin.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.dorrilin.domain.model.Channel
import com.dorrilin.player.PlayerTracks
import com.dorrilin.player.ResizeMode
import kotlinx.collections.immutable.ImmutableList

/**
 * Holds every argument of one restartGuideOverlay call so the same call can be repeated later
 * with only a new Composer and Int. The changed, changed1, changed2 and defaults values are passed
 * back exactly as captured.
 */
class GuideOverlayRestart(
    val categories: ImmutableList<*>,
    val selectedCategory: String,
    val onCategorySelected: Function1<*, *>,
    val channels: ImmutableList<*>,
    val recent: ImmutableList<*>,
    val favorites: ImmutableList<*>,
    val groupQualityVariants: Boolean,
    val onQueryChange: Function1<*, *>,
    val playingId: String,
    val playingCategoryId: String,
    val favoriteIds: Set<*>,
    val onChannelSelected: Function2<*, *, *>,
    val onToggleFavorite: Function1<*, *>,
    val channel: Channel,
    val tracks: PlayerTracks,
    val resizeMode: ResizeMode,
    val onSelectAudio: Function1<*, *>,
    val onSelectSubtitle: Function1<*, *>,
    val onSelectResizeMode: Function1<*, *>,
    val nowProgramFor: Function1<*, *>,
    val ensureEpg: Function1<*, *>,
    val reorder: CategoryReorder,
    val mode: GuideMode,
    val onModeChange: Function1<*, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * composer must be a Composer and flags an Int. Any other type throws ClassCastException at the cast.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? { return restartGuideOverlay(categories, selectedCategory, onCategorySelected, channels, recent, favorites, groupQualityVariants, onQueryChange, playingId, playingCategoryId, favoriteIds, onChannelSelected, onToggleFavorite, channel, tracks, resizeMode, onSelectAudio, onSelectSubtitle, onSelectResizeMode, nowProgramFor, ensureEpg, reorder, mode, onModeChange, modifier, changed, changed1, changed2, defaults, composer as Composer, flags as Int) }
}
