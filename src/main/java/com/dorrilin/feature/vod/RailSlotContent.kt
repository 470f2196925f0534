/*
 * Captures everything a catalog scaffold needs and replays it into catalogScaffoldContent when
 * invoked with a Composer and changed flags. That includes the full category list, the categories
 * grouped under String keys, the pinned categories and an optional item key function. All fields
 * are read-only vals, so each recomposition with new inputs needs a new object.
 */
package com.dorrilin.feature.vod

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.model.Category
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlin.jvm.functions.Function2

/**
 * itemKey is nullable, so catalogScaffoldContent receives null when the caller supplies no key
 * function. requester and selectedFocusRequester are separate nullable FocusRequester values, and
 * either may be null on its own.
 */
class RailSlotContent(
    private val categories: ImmutableList<Category>,
    private val categoriesByGroup: ImmutableMap<String, ImmutableList<Category>>,
    private val onOpen: (String) -> Unit,
    private val requester: FocusRequester?,
    private val searching: Boolean,
    private val onBack: () -> Unit,
    private val title: String,
    private val subtitle: String?,
    private val onItemClick: (Long) -> Unit?,
    private val pinnedCategories: ImmutableList<Category>,
    private val selectedCategoryId: String?,
    private val onFocusChanged: (String?) -> Unit,
    private val onLongPress: (String?) -> Unit,
    private val onReorder: (String?) -> Unit,
    private val accentColor: Long,
    private val expanded: Boolean,
    private val itemKey: ((Int, Category) -> Any)?,
    private val reorder: RailReorder?,
    private val showHeader: Boolean,
    private val highlightColor: Long,
    private val selectedFocusRequester: FocusRequester?,
    private val startIndex: Int,
    private val elevation: Float,
    private val focusable: Boolean,
    private val modifier: Modifier,
    private val sectionIndex: Int,
    private val pageSize: Int,
    private val itemCount: Int,
    private val visibleCount: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Arguments are matched by position. onFocusChanged, onLongPress and onReorder share the type
     * (String?) -> Unit, and startIndex, sectionIndex, pageSize, itemCount and visibleCount are
     * all Int, so a swap still compiles. changed is passed on unaltered.
     */
    override fun invoke(composer: Composer, changed: Int) = catalogScaffoldContent(
        categories,
        categoriesByGroup,
        onOpen,
        requester,
        searching,
        onBack,
        title,
        subtitle,
        onItemClick,
        pinnedCategories,
        selectedCategoryId,
        onFocusChanged,
        onLongPress,
        onReorder,
        accentColor,
        expanded,
        itemKey,
        reorder,
        showHeader,
        highlightColor,
        selectedFocusRequester,
        startIndex,
        elevation,
        focusable,
        modifier,
        sectionIndex,
        pageSize,
        itemCount,
        visibleCount,
        composer,
        changed,
    )
}
