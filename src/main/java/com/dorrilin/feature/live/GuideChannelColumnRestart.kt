package com.dorrilin.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlinx.collections.immutable.ImmutableList

/**
 * Captures every argument of one restartGuideChannelColumn call so it can be re-run with only a fresh
 * Composer and Int. The changed, changed1 and defaults ints go back unchanged.
 */
class GuideChannelColumnRestart(val list: ImmutableList<*>,
                             val firstText: String, val keys: Set<*>, val firstCallback: Function1<*, *>,
                             val pairCallback: Function2<*, *, *>, val secondText: String, val firstFocus: FocusRequester,
                             val secondCallback: Function1<*, *>, val thirdCallback: Function1<*, *>,
                             val secondFocus: FocusRequester, val fourthCallback: Function1<*, *>, val flag: Boolean,
                             val firstAction: Function0<*>, val secondAction: Function0<*>, val thirdText: String,
                             val modifier: Modifier, val changed: Int, val changed1: Int, val defaults: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a Composer and p2 an Int, or the cast throws ClassCastException.
        return restartGuideChannelColumn(this.list, this.firstText, this.keys, this.firstCallback, this.pairCallback, this.secondText, this.firstFocus, this.secondCallback, this.thirdCallback, this.secondFocus, this.fourthCallback, this.flag, this.firstAction, this.secondAction, this.thirdText, this.modifier, this.changed, this.changed1, this.defaults, p1 as Composer, p2 as Int)
    }
}
