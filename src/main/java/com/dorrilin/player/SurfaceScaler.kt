package com.dorrilin.player

import android.view.SurfaceView

private const val RATIO_16_9 = 16f / 9f
private const val RATIO_4_3 = 4f / 3f

/**
 * Applies picture scaling to the player surface.
 * ZOOM fills the surface and crops the overflow.
 */
object SurfaceScaler {
    fun apply(surface: SurfaceView, videoWidth: Int, videoHeight: Int, mode: ResizeMode) {
        // Bails out on unmeasured or zero sizes, which avoids dividing by zero and leaves the
        // previous scale in place.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val screenWidth = surface.width.takeIf { it > 0 } ?: return
        val screenHeight = surface.height.takeIf { it > 0 } ?: return

        val videoAspect = videoWidth.toFloat() / videoHeight
        val screenAspect = screenWidth.toFloat() / screenHeight

        val targetAspect = when (mode) {
            ResizeMode.RATIO_16_9 -> RATIO_16_9
            ResizeMode.RATIO_4_3 -> RATIO_4_3
            else -> videoAspect
        }

        // Scales are relative to the surface's own bounds, where 1f means full width or height.
        val (scaleX, scaleY) = when (mode) {
            ResizeMode.FILL -> 1f to 1f  // Distort to fill
            ResizeMode.ZOOM -> {
                // Fill the surface and crop the overflow
                if (videoAspect > screenAspect) {
                    videoAspect / screenAspect to 1f
                } else {
                    // 4:3 video on a 1920x1080 surface gives scaleY = 1.778/1.333 ≈ 1.33, so top
                    // and bottom extend past the surface.
                    1f to screenAspect / videoAspect
                }
            }
            else -> {  // FIT, RATIO_16_9, RATIO_4_3
                // Fit to screen, letterbox/pillarbox if needed
                if (targetAspect > screenAspect) {
                    1f to screenAspect / targetAspect
                } else {
                    // A 4:3 target on a 1920x1080 surface gives scaleX = 1.333/1.778 = 0.75, which
                    // pillarboxes.
                    targetAspect / screenAspect to 1f
                }
            }
        }

        surface.scaleX = scaleX
        surface.scaleY = scaleY
    }
}
