// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an empty frame.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaContent: MediaContent? = null

    /**
     * Ignored here, unlike the SDK.
     */
    fun setImageScaleType(scaleType: ImageView.ScaleType) {}
}
