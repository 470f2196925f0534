package com.dorrilin.feature.vod

import com.dorrilin.data.settings.CategoryOrderStore
import com.dorrilin.domain.model.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Users reorder the categories of a panel. The whole order is ONE store key per panel in
 * [CategoryOrderStore]; this class owns the transient in-panel editing state on top of it:
 * the live reordered list (held separately from the saved order while editing), the category
 * being moved, and Up/Down moves.
 *
 *  - [applyTo]: the panel's visible list = provider order ∘ saved/transient order. Categories the
 *    order doesn't know about keep their provider order at the END — never lost.
 *  - While reordering, the transient order is seeded with the begin-time order and each Up/Down is
 *    a pure transient swap; only [commit] writes the whole list into the store.
 */
class CategoryReorder(
    private val scope: CoroutineScope,
    private val store: CategoryOrderStore,
    private val key: String,
) {
    /** The uncommitted in-panel order while editing; null = not editing. */
    private val transientOrder = MutableStateFlow<List<String>?>(null)
    private val reordering = MutableStateFlow<String?>(null)
    /** The category currently being moved. */
    val reorderingId: StateFlow<String?> = reordering.asStateFlow()

    /** Last ids [applyTo] emitted — the transient order's seed at begin-time. */
    @Volatile
    private var currentOrder: List<String> = emptyList()

    /** Provider categories re-ordered by the saved order (transient while editing), unknown ones appended. */
    fun applyTo(provider: Flow<List<Category>>): Flow<List<Category>> =
        combine(provider, store.categoryOrder(key), transientOrder) { cats, saved, transient ->
            applyOrder(cats, transient ?: saved).also { currentOrder = it.map(Category::id) }
        }

    /**
     * Example: provider [a, b, c] with order [c, x, a] gives [c, a, b]. The unknown id x is
     * dropped by mapNotNull, and the unlisted b keeps its provider position after the ordered
     * ones.
     */
    private fun applyOrder(provider: List<Category>, order: List<String>): List<Category> {
        // An empty order means nothing was saved, so the provider order shows unchanged.
        if (order.isEmpty()) return provider
        val byId = provider.associateBy(Category::id)
        val known = order.toSet()
        return order.mapNotNull(byId::get) + provider.filterNot { it.id in known }
    }

    fun begin(id: String) {
        // Re-beginning on the same category keeps the moves made so far instead of reseeding.
        if (reordering.value == id) return
        // currentOrder is the list currently shown. If applyTo has not emitted yet it is empty,
        // and every move then no-ops.
        transientOrder.value = currentOrder
        reordering.value = id
    }

    fun move(up: Boolean) {
        val id = reordering.value ?: return
        val order = (transientOrder.value ?: currentOrder).toMutableList()
        val from = order.indexOf(id)
        // An id absent from the order, such as one the provider no longer lists, cannot be moved.
        if (from < 0) return
        val to = if (up) from - 1 else from + 1
        // Moving the first item up or the last item down does nothing.
        if (to !in order.indices) return
        // Swap: also returns the old order[to] after order[to] takes order[from].
        order[from] = order[to].also { order[to] = order[from] }
        transientOrder.value = order
    }

    fun commit() {
        val pending = transientOrder.value
        // Edit mode ends at once, but the transient order stays visible until the write finishes,
        // so the old saved order never flashes back.
        reordering.value = null
        if (pending == null) {
            transientOrder.value = null
        } else {
            scope.launch {
                store.setCategoryOrder(key, pending)
                // Hand the order back to the saved flow only once the write has landed.
                transientOrder.value = null
            }
        }
    }

    /** Exits edit mode and discards the uncommitted moves. */
    fun cancel() {
        // Clearing the transient order makes applyTo fall back to the saved order.
        reordering.value = null
        transientOrder.value = null
    }
}
