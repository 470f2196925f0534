package com.dorrilin.feature.live

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class GuideSidebarRightAction(
                    private val scope: ColumnScope,
                    private val state: MutableState<*>,
                    private val listState: LazyListState,
                    private val index: Int,
                    private val requester: FocusRequester,
                    private val otherRequester: FocusRequester
                ) : () -> Unit {
                    /**
                     * Holds the column scope, the state, the list position and both focus
                     * requesters, and hands them to GuideOverlayActions.moveRightFromSidebar when called.
                     */
                    public override fun invoke(): Unit = com.dorrilin.feature.live.GuideOverlayActions.moveRightFromSidebar(scope, state, listState, index, requester, otherRequester)
                }
