package com.dorrilin.feature.live

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class GuideSidebarRightAction(
                    private val scope: ColumnScope,
                    private val guideMode: MutableState<*>,
                    private val categoryListState: LazyListState,
                    private val selectedIndex: Int,
                    private val categoryRestoreFocus: FocusRequester,
                    private val openFocus: FocusRequester
                ) : () -> Unit {
                    /**
                     * Holds the column scope, the guide mode, the category list with its selected index and both
                     * focus requesters, and hands them to GuideOverlayActions.moveRightFromSidebar when called.
                     */
                    public override fun invoke(): Unit = com.dorrilin.feature.live.GuideOverlayActions.moveRightFromSidebar(scope, guideMode, categoryListState, selectedIndex, categoryRestoreFocus, openFocus)
                }
