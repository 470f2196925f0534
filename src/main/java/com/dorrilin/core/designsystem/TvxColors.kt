/*
 * Defines the app palette as a value type, plus the single dark instance used by TvxTheme.
 * Backgrounds bg0 to bg3 step from darkest to lighter, and the text colors step from primary down
 * to muted.
 */
package com.dorrilin.core.designsystem

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality compares every color and copy() can derive variants.
 */
data class TvxColors(
    val bg0: Color,
    val bg1: Color,
    val bg2: Color,
    val bg3: Color,
    val txtPrimary: Color,
    val txtSecondary: Color,
    val txtMuted: Color,
    val accent: Color,
    val accent2: Color,
    val accent3: Color,
    val onAccent: Color,
    val premiumGold: Color,
    val accentField: Color,
    val success: Color,
    val warning: Color,
    val danger: Color,
    val adult: Color,
    val border: Color,
) {
    /**
     * The getter builds a new three-stop list on each read, starting from a fixed deeper blue
     * before accent and accent2.
     */
    val accentGradient: List<Color> get() = listOf(Color(0xFF005FCC), accent, accent2)
}

/**
 * Each color is an ARGB value with full alpha, given by the 0xFF prefix.
 */
val TvxDarkColors = TvxColors(
    bg0 = Color(0xFF0A111A),
    bg1 = Color(0xFF0F1824),
    bg2 = Color(0xFF151F2E),
    bg3 = Color(0xFF1E2C3E),
    txtPrimary = Color(0xFFF3F5F9),
    txtSecondary = Color(0xFFAEB6C4),
    txtMuted = Color(0xFF79828F),
    accent = Color(0xFF007BFF),
    accent2 = Color(0xFF3393FF),
    accent3 = Color(0xFF80BDFF),
    onAccent = Color(0xFFFFFFFF),
    premiumGold = Color(0xFFFFCB5C),
    accentField = Color(0xFF00428F),
    success = Color(0xFF2FBF71),
    warning = Color(0xFFE8B43A),
    danger = Color(0xFFE5484D),
    adult = Color(0xFFA855F7),
    border = Color(0xFF2B3D54),
)
