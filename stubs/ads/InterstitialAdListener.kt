// Stand-in for the ad SDK's interstitial callback (an ad service, not rebuilt): since no ad ever
// loads, nothing ever calls it.
package ads

interface InterstitialAdListener {
    fun onAdLoaded() {}

    fun onAdFinished() {}
}
