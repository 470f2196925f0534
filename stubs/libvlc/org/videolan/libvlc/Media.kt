// Stand-in for LibVLC's Java API (org.videolan.libvlc.Media), for running on the JVM under
// Robolectric. No native code: the media is only a URI plus its options.
package org.videolan.libvlc

import android.net.Uri

/** A media to be played by a [MediaPlayer]: its [uri] and the `:option=value` options added to it. */
class Media(libVLC: LibVLC, val uri: Uri) {

    private val options = mutableListOf<String>()

    /** Nothing is decoded, so the decoder choice has no effect. */
    fun setHWDecoderEnabled(enabled: Boolean, force: Boolean) {}

    fun addOption(option: String) {
        options += option
    }

    /** The player keeps using the media after this; there is no native handle to free. */
    fun release() {}

    /** The value of the last `:name=value` option, or null. */
    internal fun option(name: String): String? =
        options.lastOrNull { it.startsWith(":$name=") }?.substringAfter('=')
}
