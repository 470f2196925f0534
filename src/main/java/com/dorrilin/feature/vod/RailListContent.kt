/*
 * Wraps the rail's parameters in a function of a Composer and changed flags that hands them
 * straight to railContent. Values are captured when the object is built, so new values need a new
 * instance.
 */
package com.dorrilin.feature.vod

import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList

/**
 * Arguments reach railContent by position. onSelectCategory and onFocusCategory share a type, as
 * do startIndex and endIndex, so a swapped pair still compiles but mixes values.
 */
class RailListContent(
    private val items: ImmutableList<Category>,
    private val selectedCategoryId: String?,
    private val searching: Boolean,
    private val title: String,
    private val onSelectCategory: (String?) -> Unit,
    private val subtitle: String?,
    private val accentColor: Long,
    private val onFocusCategory: (String?) -> Unit,
    private val onBack: () -> Unit,
    private val reorder: RailReorder?,
    private val showHeader: Boolean,
    private val expanded: Boolean,
    private val focusable: Boolean,
    private val onRetry: (() -> Unit)?,
    private val selectedFocusRequester: FocusRequester?,
    private val searchUpTarget: FocusRequester?,
    private val firstFocusRequester: FocusRequester?,
    private val startIndex: Int,
    private val endIndex: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The caller's changed flags pass through untouched, so railContent alone decides whether to
     * skip.
     */
    override fun invoke(composer: Composer, changed: Int) = railContent(
        items,
        selectedCategoryId,
        searching,
        title,
        onSelectCategory,
        subtitle,
        accentColor,
        onFocusCategory,
        onBack,
        reorder,
        showHeader,
        expanded,
        focusable,
        onRetry,
        selectedFocusRequester,
        searchUpTarget,
        firstFocusRequester,
        startIndex,
        endIndex,
        composer,
        changed,
    )
}
