package com.dorrilin.feature.home

/** List or editor panel state. */
sealed interface ManagerView {
    /**
     * As a data object, List has one instance with value equality and a readable toString.
     */
    data object List : ManagerView
    data class Editor(val editingId: String?) : ManagerView
}
