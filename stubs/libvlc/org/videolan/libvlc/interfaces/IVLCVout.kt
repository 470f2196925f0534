// Stand-in for LibVLC's Java API (org.videolan.libvlc.interfaces.IVLCVout), for running on the JVM
// under Robolectric. No native code: nothing is drawn on the attached view.
package org.videolan.libvlc.interfaces

import android.view.SurfaceView

/** The video output of a MediaPlayer: the view it draws on and that view's size. */
interface IVLCVout {

    /** Called when the video layout becomes known. */
    fun interface OnNewVideoLayoutListener {
        fun onNewVideoLayout(
            vlcVout: IVLCVout,
            width: Int,
            height: Int,
            visibleWidth: Int,
            visibleHeight: Int,
            sarNum: Int,
            sarDen: Int,
        )
    }

    fun setVideoView(videoSurfaceView: SurfaceView)

    fun attachViews(onNewVideoLayoutListener: OnNewVideoLayoutListener)

    fun detachViews()

    fun setWindowSize(width: Int, height: Int)
}
