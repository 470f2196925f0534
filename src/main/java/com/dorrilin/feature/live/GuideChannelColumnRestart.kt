package com.dorrilin.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlinx.collections.immutable.ImmutableList

/**
 * Captures every argument of one restartGuideChannelColumn call so it can be re-run with only a fresh
 * Composer and Int. The changed, changed1 and defaults ints go back unchanged.
 */
class GuideChannelColumnRestart(val entries: ImmutableList<*>,
                             val playingStreamId: String, val favorites: Set<*>, val onPlay: Function1<*, *>,
                             val onOpenQualityPanel: Function2<*, *, *>, val qualityAnchorKey: String, val qualityReturnFocus: FocusRequester,
                             val nowProgram: Function1<*, *>, val ensureEpg: Function1<*, *>,
                             val openFocus: FocusRequester, val onToggleFavorite: Function1<*, *>, val allowBack: Boolean,
                             val onNeedCategories: Function0<*>, val onEnterControls: Function0<*>, val emptyMessage: String,
                             val modifier: Modifier, val changed: Int, val changed1: Int, val defaults: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        // composer must be a Composer and flags an Int, or the cast throws ClassCastException.
        return restartGuideChannelColumn(this.entries, this.playingStreamId, this.favorites, this.onPlay, this.onOpenQualityPanel, this.qualityAnchorKey, this.qualityReturnFocus, this.nowProgram, this.ensureEpg, this.openFocus, this.onToggleFavorite, this.allowBack, this.onNeedCategories, this.onEnterControls, this.emptyMessage, this.modifier, this.changed, this.changed1, this.defaults, composer as Composer, flags as Int)
    }
}
