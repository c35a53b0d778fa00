/*
 * Ad listener that holds the photo selection activity and asks it to show the interstitial ad once
 * the ad has finished loading.
 */
package app.ui.listener;

import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import ads.InterstitialAdListener;

public final class InterstitialAdCallback implements InterstitialAdListener {
    @Override
    public void onAdLoaded() {
        PhotoSelectActivity activity = this.activity;
        activity.showInterstitialAd();
    }
    public final PhotoSelectActivity activity;

    public InterstitialAdCallback(PhotoSelectActivity activity) {
        this.activity = activity;
    }
}
