/*
 * Holds the parameters of a catalog rail panel and, when invoked with a Composer and changed
 * flags, hands them all to catalogRailContent. The captured values are fixed for each instance, so
 * a recomposition with different values needs a new object.
 */
package com.dorrilin.feature.vod

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList

/**
 * The order here differs from RailListContent: expandedFlag comes right after searching, focusable
 * comes before expandable, and modifier, highlightColor and elevation sit among the focus
 * requesters.
 */
class RailPanelContent(
    private val categories: ImmutableList<Category>,
    private val selectedCategoryId: String?,
    private val searching: Boolean,
    private val expandedFlag: Boolean,
    private val title: String,
    private val onOpen: (String?) -> Unit,
    private val subtitle: String?,
    private val accentColor: Long,
    private val onItemClick: (Long) -> Unit?,
    private val onBack: () -> Unit,
    private val reorder: RailReorder?,
    private val showHeader: Boolean,
    private val focusable: Boolean,
    private val expandable: Boolean,
    private val onRetry: (() -> Unit)?,
    private val selectedFocusRequester: FocusRequester?,
    private val searchUpTarget: FocusRequester?,
    private val modifier: Modifier,
    private val highlightColor: Long,
    private val firstFocusRequester: FocusRequester?,
    private val elevation: Float,
    private val startIndex: Int,
    private val sectionIndex: Int,
    private val pageSize: Int,
    private val itemCount: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Forwarding is positional. accentColor and highlightColor are both Long, and startIndex,
     * sectionIndex, pageSize and itemCount are all Int, so reordering any of them compiles but
     * mixes values. changed is passed on as received.
     */
    override fun invoke(composer: Composer, changed: Int) = catalogRailContent(
        categories,
        selectedCategoryId,
        searching,
        expandedFlag,
        title,
        onOpen,
        subtitle,
        accentColor,
        onItemClick,
        onBack,
        reorder,
        showHeader,
        focusable,
        expandable,
        onRetry,
        selectedFocusRequester,
        searchUpTarget,
        modifier,
        highlightColor,
        firstFocusRequester,
        elevation,
        startIndex,
        sectionIndex,
        pageSize,
        itemCount,
        composer,
        changed,
    )
}
