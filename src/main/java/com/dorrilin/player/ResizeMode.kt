package com.dorrilin.player

/** Video picture scaling modes. */
enum class ResizeMode {
    FIT,          // Fit within bounds — letterbox/pillarbox if needed.
    FILL,         // Scale to fill the screen entirely, distort if needed.
    ZOOM,         // Scale to fill screen, crop if needed (preserve aspect ratio).
    /**
     * SurfaceScaler letterboxes forced ratios inside the surface, the same way as FIT.
     */
    RATIO_16_9,   // Force 16:9 aspect ratio.
    RATIO_4_3,    // Force 4:3 aspect ratio.
}
