package com.dorrilin.feature.live

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class GuideOverlayLambda(
                    private val scope: ColumnScope,
                    private val state: MutableState<*>,
                    private val listState: LazyListState,
                    private val index: Int,
                    private val requester: FocusRequester,
                    private val otherRequester: FocusRequester
                ) : () -> Unit {
                    /**
                     * Holds the column scope, the state, the list position and both focus
                     * requesters, and hands them to GuideOverlay8.invokeLambda4 when called.
                     */
                    public override fun invoke(): Unit = com.dorrilin.feature.live.GuideOverlay8.invokeLambda4(scope, state, listState, index, requester, otherRequester)
                }
