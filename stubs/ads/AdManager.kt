// Stand-in for the app's ad manager (an ad service, not rebuilt): no ad ever loads, so every ad
// slot stays empty.
package ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

object AdManager {
    @JvmStatic
    fun loadAd(context: Context, unitId: String): Boolean = false

    fun setAdListener(activity: Activity, unitId: String, listener: InterstitialAdListener) {}

    fun isAdLoaded(activity: Activity, unitId: String): Boolean = false

    fun loadInterstitial(context: Context, unitId: String, listener: InterstitialAdListener) {}

    fun showInterstitial(context: Context, unitId: String) {}

    @JvmStatic
    fun loadNativeAd(activity: Activity, unitId: String): NativeAd? = null
}
