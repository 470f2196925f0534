package com.dorrilin.player

/** Which engine plays a channel/VOD. Native is the default. */
enum class PlayerEngine {
    NATIVE,
    VLC,
    ;

    companion object {
        /**
         * Null or unknown names fall back to NATIVE, so a stale saved value never throws.
         */
        fun fromName(name: String?): PlayerEngine =
            entries.firstOrNull { it.name == name } ?: NATIVE
    }
}
