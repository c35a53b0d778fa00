/*
 * Runs the splash screen: it waits for an ad result, an error or a timeout, then moves to the main
 * screen once the shared view model reports the splash as finished. onViewCreated starts
 * collectors on two view-model flows, sets up the ad views and then starts the timeout. The ad
 * path adds 500 ms to the timeout. Each way out calls setSplashFinished(true), and the
 * splashFinished collector then cancels the timeout and navigates.
 */
package cn.calmebex.photomarker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.databinding.FragmentSplashBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AdConfig
import unnamed.DownloadListener
import unnamed.MainViewModel
import unnamed.SplashAd
import unnamed.SplashAdResult

class SplashFragment : Fragment() {

    private var _binding: FragmentSplashBinding? = null

    /**
     * Throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so splash state such as keepSplash and splashFinished is shared
     * beyond this fragment.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Set by prepareSplashAd on the ad path; hideSplashDelay cancels it if it has not finished
     * when the timeout ends.
     */
    private var flowJob: Job? = null

    /**
     * Base wait of 500 ms, raised to 1000 ms when the ad path runs; it must be updated before the
     * timeout reads it.
     */
    private var splashDurationMs = 500L

    private var timeoutJob: Job? = null // 保存超时任务的引用

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectAdFlow() }
            launch { collectErrorFlow() }
            // Runs before the timeout is launched, so the delay already includes any ad extension
            // (500 + 500 = 1000 ms).
            prepareSplashAd(true)
            timeoutJob = launch { hideSplashDelay(splashDurationMs) }
        }
    }

    private fun showSplashAd(adInfo: SplashAd, skipAction: () -> Unit) {
        val adContainer: ViewGroup = binding.adContainer

        // Both listeners ignore their callbacks; the splash ends only through the load listener's
        // onError or through skipAction.
        adInfo.setInteractionListener(NoOpAdListener)
        adInfo.setDownloadListener(NoOpLogCallback)
        // 展示失败时由 RemoveViewsListener 清空容器并结束开屏
        adInfo.show(adContainer, RemoveViewsListener(adContainer, this), skipAction)
    }

    private object NoOpLogCallback : DownloadListener {
        override fun onIdle() {}
        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {}
        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
        override fun onInstalled(fileName: String, appName: String) {}
        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {}
    }

    private fun loadSplashAd() {
        // 清空容器中残留的广告视图
        binding.adContainer.removeAllViews()
    }

    /**
     * collectLatest cancels the handling of an earlier result when a newer one arrives.
     */
    private suspend fun CoroutineScope.collectErrorFlow() {
        viewModel.splashAdResult.collectLatest { exceptionInfo ->
            handleErrorEvent(exceptionInfo)
        }
    }

    /**
     * If keepSplash is true when the delay ends, nothing happens here and another path must finish
     * the splash.
     */
    private suspend fun hideSplashDelay(ms: Long) {
        delay(ms)

        // 延时结束后若无需继续停留，取消未完成的广告任务并结束开屏
        if (!viewModel.keepSplash.value) {
            flowJob?.let { job ->
                if (!job.isCompleted) {
                    job.cancel()
                    flowJob = null
                }
            }

            viewModel.setSplashFinished(true)
        }
    }

    private suspend fun CoroutineScope.collectAdFlow() {
        // False values are ignored; only true cancels the timeout and navigates.
        viewModel.splashFinished.collectLatest { shouldNavigate ->
            if (shouldNavigate) {
                // 取消自动跳转的超时计时
                timeoutJob?.let { job ->
                    if (!job.isCompleted) {
                        job.cancel()
                        timeoutJob = null
                    }
                }

                // 仅当 Fragment 已添加且未分离时才跳转
                if (isAdded && !isDetached) {
                    findNavController().navigate(R.id.action_SplashFragment_to_MainFragment)
                }
            }
        }
    }

    /**
     * Three outcomes: when enabled is false the splash finishes at once; when ads are enabled the
     * ad views are shown and the timeout grows; otherwise the container is hidden and the splash
     * finishes.
     */
    private suspend fun prepareSplashAd(enabled: Boolean) {
        if (!enabled) {
            viewModel.setSplashFinished(true)
        } else if (AdConfig.isSplashAdEnabled()) {
            binding.adContainer.visibility = View.VISIBLE
            binding.adTopBar.visibility = View.VISIBLE
            binding.adBottomBar.visibility = View.VISIBLE
            binding.skipText.visibility = View.VISIBLE
            binding.adLogo.visibility = View.VISIBLE

            // Launched in the fragment's scope, not the view's, and kept in flowJob so the timeout
            // can cancel it.
            flowJob = lifecycleScope.launch { showPrivacyDialog() }
            // 展示广告时延长开屏停留时间
            splashDurationMs += 500L
        } else {
            binding.adContainer.visibility = View.GONE
            viewModel.setSplashFinished(true)
        }
    }

    /**
     * Does nothing when show is false.
     */
    private suspend fun showLoadingToast(show: Boolean) {
        if (show) {
            viewModel.showMessage(getString(R.string.loading_photo_loc))
        }
    }

    private suspend fun CoroutineScope.showPrivacyDialog() {
        loadSplashAd()
        viewModel.showPrivacyDialog(requireActivity())
    }

    private object NoOpAdListener : SplashAd.InteractionListener {
        override fun onAdShow(ad: SplashAd) {}

        override fun onAdClicked() {}

        override fun onAdDismissed() {}
    }

    /**
     * Holds the fragment only to reach its view model; on a load error it clears the container and
     * finishes the splash.
     */
    private class RemoveViewsListener(private val adView: ViewGroup?,
                                      private val splashFragment: SplashFragment) : SplashAd.LoadListener {
        override fun onError(ad: SplashAd, errCode: Int) {
            // 清空容器中残留的广告视图
            adView?.removeAllViews()
            // 拉广告失败
            splashFragment.viewModel.setSplashFinished(true)
        }

        override fun onLoaded(ad: SplashAd) {}

        override fun onRendered(ad: SplashAd) {}

    }

    /**
     * With an ad, the ad is shown and skipping it finishes the splash. With no ad and a non-empty
     * message, the splash finishes at once. With no ad and an empty message, nothing happens and
     * the timeout decides.
     */
    private fun handleErrorEvent(exceptionInfo: SplashAdResult) {
        if (exceptionInfo.ad != null) {
            showSplashAd(exceptionInfo.ad!!) {
                viewModel.setSplashFinished(true)
            }
        } else {
            if (exceptionInfo.message.isNotEmpty()) {
                viewModel.setSplashFinished(true)
            }
        }
    }

}
