// Stand-in for the Google Mobile Ads native ad (an ad service, not rebuilt): no ad ever loads, so
// no instance is ever made; it only holds the assets the app reads.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

abstract class NativeAd {
    abstract class Image {
        abstract val drawable: Drawable?
    }

    open val headline: String? get() = null
    open val body: String? get() = null
    open val callToAction: String? get() = null
    open val icon: Image? get() = null
    open val price: String? get() = null
    open val starRating: Double? get() = null
    open val store: String? get() = null
    open val advertiser: String? get() = null
}
