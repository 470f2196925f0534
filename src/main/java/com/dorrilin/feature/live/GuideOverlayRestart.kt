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
    val firstList: ImmutableList<*>,
    val firstText: String,
    val firstCallback: Function1<*, *>,
    val secondList: ImmutableList<*>,
    val thirdList: ImmutableList<*>,
    val fourthList: ImmutableList<*>,
    val flag: Boolean,
    val secondCallback: Function1<*, *>,
    val secondText: String,
    val thirdText: String,
    val keys: Set<*>,
    val pairCallback: Function2<*, *, *>,
    val thirdCallback: Function1<*, *>,
    val channel: Channel,
    val tracks: PlayerTracks,
    val resizeMode: ResizeMode,
    val fourthCallback: Function1<*, *>,
    val fifthCallback: Function1<*, *>,
    val sixthCallback: Function1<*, *>,
    val seventhCallback: Function1<*, *>,
    val eighthCallback: Function1<*, *>,
    val reorder: CategoryReorder,
    val mode: GuideMode,
    val ninthCallback: Function1<*, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * p0 must be a Composer and p1 an Int. Any other type throws ClassCastException at the cast.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? { return restartGuideOverlay(firstList, firstText, firstCallback, secondList, thirdList, fourthList, flag, secondCallback, secondText, thirdText, keys, pairCallback, thirdCallback, channel, tracks, resizeMode, fourthCallback, fifthCallback, sixthCallback, seventhCallback, eighthCallback, reorder, mode, ninthCallback, modifier, changed, changed1, changed2, defaults, p0 as Composer, p1 as Int) }
}
