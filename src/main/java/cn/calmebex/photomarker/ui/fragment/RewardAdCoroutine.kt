/*
 * When a wrapper is present, run() dismisses the loading dialog, attaches a RewardAdListener,
 * shows the full-screen video and marks the ad shown; null does nothing.
 */
package cn.calmebex.photomarker.ui.fragment

import unnamed.AdConstants
import unnamed.VideoAdWrapper

class RewardAdCoroutine(private val fragment: CompleteExifEditorFragment

) {
    suspend fun run(sdkTTAdWrapper: VideoAdWrapper?) {
        sdkTTAdWrapper?.run {
            fragment.loadingDialog?.dismiss()
            setFullScreenVideoAdInteractionListener(RewardAdListener(fragment))

            showFullScreenVideoAd(fragment.requireActivity(), AdConstants.Scenes.CUSTOMIZE_SCENES, "scenes_test")
            fragment.viewModel.markAdShown()
        }
    }
}
