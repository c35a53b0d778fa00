// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): nothing is initialised and no
// ad ever loads.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
