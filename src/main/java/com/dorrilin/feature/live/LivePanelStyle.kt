package com.dorrilin.feature.live

import kotlin.ranges.coerceIn

/**
 * Configuración del look de los paneles flotantes de Live.
 *
 * - [opacity]: qué tan transparente es cada panel sobre el vídeo (0 = invisible,
 *   1 = sólido).
 * - [dark]: panel **oscuro** frente al gradiente de acento por defecto. En oscuro
 *   se rellena con dos grises fijos.
 */
data class LivePanelStyle(
    val opacity: Float = DEFAULT_OPACITY,
    val dark: Boolean = false,
) {
    companion object {
        /**
         * With the 0.70 default, menuOpacity gives 0.85; a base of 0.90 would give 1.0 after
         * clamping.
         */
        const val DEFAULT_OPACITY: Float = 0.70f
        const val MIN_OPACITY: Float = 0f
        const val MAX_OPACITY: Float = 1f

        /** Cuánto le sube el menú a su opacidad base. Ver [menuOpacity]. */
        const val MENU_OPACITY_BOOST: Float = 0.15f

        /**
         * Built through the constructor, which does not clamp; only of() bounds opacity to 0..1.
         */
        val Default: LivePanelStyle = LivePanelStyle()

        /** Opacidad del menú a partir de la base (+[MENU_OPACITY_BOOST], acotada a 1). */
        fun menuOpacity(base: Float): Float =
            (base + MENU_OPACITY_BOOST).coerceIn(MIN_OPACITY, MAX_OPACITY)

        /** Crea un estilo acotando la opacidad a [MIN_OPACITY]..[MAX_OPACITY]. */
        fun of(dark: Boolean, opacity: Float = DEFAULT_OPACITY): LivePanelStyle =
            LivePanelStyle(opacity = opacity.coerceIn(MIN_OPACITY, MAX_OPACITY), dark = dark)
    }
}
