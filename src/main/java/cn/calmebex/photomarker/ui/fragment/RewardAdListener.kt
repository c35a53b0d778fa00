/*
 * Handles full-screen video ad callbacks for the EXIF editor: finishing the video adds 50 points
 * and notifies the activity, showing the ad marks it shown and toasts the offer, and skipping
 * toasts that nothing was earned.
 */
package cn.calmebex.photomarker.ui.fragment

import android.widget.Toast

import unnamed.VideoAdWrapper
import unnamed.notifyPointsEarned

class RewardAdListener(private val fragment: CompleteExifEditorFragment) :
    VideoAdWrapper.Listener {
    override fun onVideoComplete() {
        // This amount should match the 50 points announced in the onAdShow toast.
        fragment.viewModel.addPoints(50)
        fragment.requireActivity().notifyPointsEarned(50)
    }

    override fun onAdShow() {
        // markAdShown is also called by RewardAdCoroutine right after showing, so it can run twice
        // per ad.
        fragment.viewModel.markAdShown()
        Toast.makeText(
            fragment.requireActivity(),
            "完整播放或点击广告，可获得：50 积分!",
            Toast.LENGTH_LONG
        )
            .show()
    }

    override fun onSkippedVideo() {
        Toast.makeText(
            fragment.requireActivity(),
            "跳过广告，未获得积分",
            Toast.LENGTH_LONG
        )
            .show()
    }

    override fun onAdClose() {
    }

    override fun onAdClick() {
    }
}
