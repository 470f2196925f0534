// Stand-in for LibVLC's Java API (org.videolan.libvlc.LibVLC), for running on the JVM under
// Robolectric. No native code: libvlc-all's native libraries cannot load on the JVM.
package org.videolan.libvlc

import android.content.Context

/**
 * The libVLC instance a [MediaPlayer] and its [Media] are created from.
 * The command-line options are not interpreted.
 */
class LibVLC(context: Context, options: List<String>?) {

    /** Nothing native to free. */
    fun release() {}
}
