package com.dorrilin.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.dorrilin.domain.model.Channel
import kotlinx.collections.immutable.ImmutableList

/**
 * Holds every argument of one restartLiveBottomBar call so it can run again later; the stored
 * values are passed back in the order they are declared.
 */
class LiveBottomBarRestart(
    val channel: Channel,
    val channels: ImmutableList<*>,
    val favorites: Set<*>,
    val nowProgramFull: Function1<*, *>,
    val nowAndNext: Function1<*, *>,
    val ensureEpg: Function1<*, *>,
    val onPlay: Function1<*, *>,
    val onOpenGuide: Function0<*>,
    val onInteract: Function0<*>,
    val modifier: Modifier,
    val style: LivePanelStyle,
    val favoritesContext: Boolean,
    val changed: Int,
    val changed1: Int,
    val defaultMask: Int,
) : Function2<Composer, Int, Any?> {

    /**
     * Only composer and changedFlags come from the caller; changed, changed1 and defaultMask are
     * the values stored at construction.
     */
    override fun invoke(composer: Composer, changedFlags: Int): Any? {
        return restartLiveBottomBar(
            channel, channels, favorites, nowProgramFull, nowAndNext, ensureEpg, onPlay,
            onOpenGuide, onInteract, modifier, style, favoritesContext, changed, changed1, defaultMask, composer, changedFlags,
        )
    }
}
