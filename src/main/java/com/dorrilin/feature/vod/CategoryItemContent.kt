/*
 * Draws one category row of a lazy rail as the per-index item lambda of itemsIndexed. Flags for
 * the scope and the index go into a dirty mask, which lets the row be skipped. Otherwise the
 * lambda reads the category, works out selection, remembers a click callback and calls
 * RailCategoryItem.
 */
package com.dorrilin.feature.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import com.dorrilin.domain.model.Category
import kotlin.jvm.functions.Function4

class CategoryItemContent(
    private val items: List<Category>,
    private val searching: Boolean,
    private val selectedCategoryId: String?,
    private val accentColor: Long,
    private val selectedFocusRequester: FocusRequester?,
    private val searchUpTarget: FocusRequester?,
    private val reorder: RailReorder?,
    private val onSelectCategory: (String?) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Tracks whether scope and index changed so the item can be skipped when neither did
        var dirty = changed
        // When the bits under mask 6 are zero, the caller has given no verdict on the scope, so
        // the composer is asked: 4 marks it changed and 2 marks it unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // The index gets the same check, with 32 for changed and 16 for unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Example: changed 0x80 with the scope and index unchanged gives dirty 0x92, so the row is
        // skipped. A new index gives 0xA2, which masks to 0x82, so the row recomposes.
        if ((dirty and 0x93) != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            val category = items[index]
            composer.startReplaceGroup(1802172193)
            // While searching, no row is selected, even one whose id equals selectedCategoryId.
            val selected = !searching && category.id == selectedCategoryId
            composer.startReplaceGroup(-773115573)
            val invalid = composer.changed(onSelectCategory) or composer.changed(
                category
            )
            var remembered: Any? = composer.rememberedValue()
            // The click lambda is rebuilt only when onSelectCategory or the category changed, or
            // when nothing is remembered yet. Otherwise the same instance is reused.
            if (invalid || remembered === Composer.Companion.Empty) {
                remembered = {
                    onSelectCategory(category.id)
                }
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            val onClick = remembered as () -> Unit
            // Only the selected row gets selectedFocusRequester, and only row 0 gets
            // searchUpTarget. The sixth argument is false while searching or for ids that
            // isSmartSectionId accepts.
            RailCategoryItem(
                category.name,
                accentColor,
                selected,
                if (selected) selectedFocusRequester else null,
                if (index == 0) searchUpTarget else null,
                !searching && !isSmartSectionId(category.id),
                category.id,
                reorder,
                onClick,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
