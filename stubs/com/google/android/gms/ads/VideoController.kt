// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad ever loads, so no video plays.
package com.google.android.gms.ads

class VideoController {
    var videoLifecycleCallbacks: VideoLifecycleCallbacks? = null

    /**
     * Always false here, unlike the SDK.
     */
    fun hasVideoContent(): Boolean = false

    abstract class VideoLifecycleCallbacks {
        open fun onVideoEnd() {}
    }
}
