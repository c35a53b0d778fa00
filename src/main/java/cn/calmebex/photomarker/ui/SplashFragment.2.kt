/*
 * Runs the launch screen: depending on first-launch status, privacy consent and daily counters
 * from DailyCounter, it shows a privacy dialog, requests a splash ad sized to the screen minus the
 * bottom bar, or finishes at once. Every exit path ends in viewModel.setSplashFinished(true),
 * which the host observes to leave the splash. Ad loading is triggered by collecting a ViewModel
 * flow: getAdEvents on a first launch that already has consent, getUiState on later launches. A
 * coroutine timeout started alongside ends the splash if the ad does not arrive in time. The
 * single timeoutJob slot is shared by both timeout starters, and the job is cancelled when the
 * fragment drops below STARTED and when its view is destroyed.
 */
package cn.calmebex.photomarker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowMetrics

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.ui.dlg.PrivacyPolicyTipsDlg

import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import unnamed.AdError
import unnamed.AdEventCallback
import unnamed.AdLoadType
import unnamed.AdNative
import unnamed.AdSdk
import unnamed.AdSdkManager
import unnamed.AdSlot
import unnamed.AdValue
import unnamed.AppDownloadListener
import unnamed.DailyCounter
import unnamed.FragmentSplashBinding
import unnamed.FullScreenAd
import unnamed.R
import unnamed.SplashAd
import unnamed.SplashAdError
import unnamed.SplashAdListener
import unnamed.SplashCardListener
import unnamed.SplashViewModel
import unnamed.TemplateSettings
import unnamed.WindowUtils
import unnamed.logD

/**
 * 启动页（Splash）Fragment
 * 负责：
 * 1. 请求开屏广告并展示
 * 2. 加载或渲染失败时兜底关闭
 * 3. 通过 ViewModel 通知宿主结束开屏
 */
class SplashFragment : Fragment() {

    /**
     * Holds the rendered ad so onDestroyView can destroy its mediationManager; it is set only in
     * onSplashRenderSuccess when the view still exists.
     */
    var splashAd: SplashAd? = null
    private var binding: FragmentSplashBinding? = null
    /**
     * Holds the getUiState collection started on non-first launches; startTimeout cancels it when
     * no ad has loaded by the deadline.
     */
    private var flowJob: Job? = null
    /**
     * One slot shared by startTimeout and startFallbackTimeout; each cancels the previous job
     * before storing its own, so at most one timeout is pending.
     */
    private var timeoutJob: Job? = null
    private lateinit var counter: DailyCounter
    /**
     * Becomes true once a render succeeds, even when the view is already gone; startTimeout reads
     * it to decide whether to give up.
     */
    var adLoaded: Boolean = false
    /**
     * Set in onStop and not reset anywhere in this class, so after any stop a later onResume with
     * consent finishes the splash.
     */
    private var wasStopped = false
    val viewModel: SplashViewModel by activityViewModels()

    /**
     * Drives the progress bar maximum, the CountDownTimer length, the last argument of
     * loadSplashAd and, plus 500, both timeouts (3500 + 500 = 4000).
     */
    private val splashDurationMs: Int = 3500
    /**
     * Compared with the key_splash_tody count; with 1, once an ad has been shown today, later
     * non-first launches that day skip the ad.
     */
    private val maxShowCount = 1
    // 离开页面时恢复的方向
    private var savedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * Counts down 3500 ms in 500 ms ticks, so the bar steps down from 3500 through about 3000,
     * 2500 and so on, and onFinish sets it to 0. Its callbacks use requireBinding, so it must be
     * cancelled before binding is cleared.
     */
    private val progressTimer = object : CountDownTimer(splashDurationMs.toLong(), 500) {
        override fun onTick(millisUntilFinished: Long) {
            requireBinding().progressBar.updateProgress(millisUntilFinished.toInt(), true)
        }

        override fun onFinish() {
            requireBinding().progressBar.updateProgress(0, true)
        }
    }

    companion object

    interface AdFinishListener {
        fun onAdFinished()
    }

    //region 生命周期与初始化

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        counter = DailyCounter.getInstance(requireContext())
        // Both counts are read before the view exists, so the early finish below happens before
        // any ad request starts.
        val todayCount = counter.getCount("key_app_start_count_today")
        val todayShowSplashCount = counter.getCount("key_splash_tody")

        // On a non-first launch, finish at once if the app has no start recorded today or today's
        // splash count has reached the limit; for example todayCount 3 with todayShowSplashCount 1
        // gives 1 >= 1 and finishes.
        if (!PreApp.isFirstLaunch()) {
            if (todayCount < 1 || todayShowSplashCount >= maxShowCount) {
                viewModel.setSplashFinished(true)
            }
        }

        // The block suspends until the lifecycle falls below STARTED; cancellation then runs the
        // finally block, so a pending timeout never fires in the background. Returning to STARTED
        // runs the block again but does not restart the timeout.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                try {
                    awaitCancellation()
                } finally {
                    // 进入后台时，取消超时计时器
                    timeoutJob?.cancel()
                    timeoutJob = null
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSplashBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * The timer and both jobs are cancelled before binding is set to null, because their callbacks
     * call requireBinding, which would throw afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressTimer.cancel()
        flowJob?.cancel()
        timeoutJob?.cancel()
        splashAd?.mediationManager?.destroy()
        binding = null
    }

    /**
     * 开始“广告加载”超时计时器。
     * - 协程驱动的 delay，可被取消；
     * - 超时后若广告仍未加载，则取消流收集并结束开屏。
     */
    private fun startTimeout(timeoutSeconds: Long) {
        timeoutJob?.cancel()
        // Launched in the view lifecycle scope, so the job also ends when the view is destroyed.
        timeoutJob = viewLifecycleOwner.lifecycleScope.launch {
            // delay counts its argument in milliseconds, so the 4000 passed from onViewCreated
            // waits four seconds.
            delay(timeoutSeconds)

            // When a render already succeeded, nothing happens here and the ad's own close or fail
            // callback ends the splash; otherwise any unfinished collection is cancelled so it
            // cannot start another load.
            if (!adLoaded) {
                flowJob?.let {
                    if (!it.isCompleted) {
                        it.cancel()
                        flowJob = null
                    }
                }
                viewModel.setSplashFinished(true)
            }
        }
    }

    /**
     * 兜底延时后通知宿主关闭开屏。
     */
    private fun startFallbackTimeout(timeoutSeconds: Long) {
        // Unlike startTimeout, this ignores adLoaded and finishes after the delay unless the job
        // is cancelled by backgrounding, view destruction or a replacing timeout.
        timeoutJob?.cancel()
        timeoutJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(timeoutSeconds)
            viewModel.setSplashFinished(true)
        }
    }

    /** 像素转 dp（用于开屏广告布局尺寸计算） */
    fun Int.pxToDp(context: Context): Float = this / context.resources.displayMetrics.density

    /**
     * px转dp
     */
    private fun toDpSize(widthPx: Int, heightPx: Int): Pair<Float, Float> {
        // For example 1080 x 2400 px at density 2.75 gives about 392.7 x 872.7 dp.
        val density = resources.displayMetrics.density
        return Pair(
            widthPx / density,
            heightPx / density
        )
    }

    /**
     * Throws a NullPointerException outside the span from onCreateView to onDestroyView.
     */
    private fun requireBinding(): FragmentSplashBinding = binding!!

    private fun getScreenSizePx(): Pair<Int, Int> {
        // On API 30 and later the current window bounds are used; older versions read the real
        // metrics of the default display, which include system bar areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics: WindowMetrics = requireActivity().windowManager.currentWindowMetrics
            val bounds = metrics.bounds
            return Pair(bounds.width(), bounds.height())
        } else {
            val display = requireActivity().windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            return Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }

    //endregion

    //region 事件处理（ViewModel → UI / 业务）

    /**
     * 启动开屏广告加载流程。
     * - 使用 AdSlot 构造广告参数；
     * - 加载或渲染失败时通知 ViewModel 结束开屏，避免卡住启动流程。
     */
    fun loadSplashAd() {
        val (screenWidthPx, screenHeightPx) = getScreenSizePx()
        val (screenWidthDp, screenHeightDp) = toDpSize(screenWidthPx, screenHeightPx)
        // The ad gets the full screen minus the bottom bar; for example a 2400 px screen with a
        // 200 px bar requests a 2200 px image height, with the dp size reduced by the same bar
        // height.
        val heightPxB = requireBinding().bottomBar.height

        val heightDpE = heightPxB.pxToDp(requireContext())

        val adNative = AdSdk.getAdManager().createAdNative(requireActivity())
        val request = AdSlot.Builder()
            .setCodeId(getString(R.string.splash_ad_code_id))
            .setExpressSize(screenWidthDp, screenHeightDp - heightDpE)
            .setImageSize(screenWidthPx, screenHeightPx - heightPxB)
            .setLoadType(AdLoadType.LOAD)
            .build()
        logD("Start splash ad load.")

        adNative.loadSplashAd(request, object : AdNative.SplashLoadListener {
            override fun onSplashLoadSuccess(ad: SplashAd?) {
                logD("splash load success.")
                // A successful load only clears the loading flag; the ad is shown only after
                // onSplashRenderSuccess.
                viewModel.setAdLoading(false)
            }
            override fun onSplashLoadFail(error: SplashAdError?) {
                val code = error?.code
                val msg = error?.msg
                logD("onSplashLoadFail: $code, $msg")
                viewModel.setSplashFinished(true)
            }

            override fun onSplashRenderFail(ad: SplashAd?, error: SplashAdError) {
                logD("render fail.")
                viewModel.setSplashFinished(true)
            }

            override fun onSplashRenderSuccess(ad: SplashAd?) {
                logD("render success.")
                if (ad == null) {
                    adLoaded = false
                    viewModel.setSplashFinished(true)
                    return
                }

                // 若 Fragment 已销毁/视图不可用，则跳过展示
                if (!isAdded || view == null) {
                    adLoaded = true
                    if (isAdded) {
                        viewModel.setSplashFinished(true)
                    }
                    return
                }
                adLoaded = true
                splashAd = ad
                // The brand views, progress bar and bottom bar are hidden so the ad container
                // fills the screen.
                requireBinding().footerText.visibility = View.GONE
                requireBinding().logoImage.visibility = View.GONE
                requireBinding().titleText.visibility = View.GONE
                requireBinding().sloganText.visibility = View.GONE
                requireBinding().progressBar.visibility = View.GONE
                requireBinding().splashContainer.visibility = View.VISIBLE
                requireBinding().bottomBar.visibility = View.GONE

                showSplashView(splashAd, requireBinding().splashContainer)
            }
        }, splashDurationMs)
    }

    /**
     * Shown and closed events follow the same pattern as the splash listener: a shown ad bumps the
     * daily count, and a close or show failure calls onAdDone before notifying the caller.
     */
    private fun showAd(ad: FullScreenAd, listener: AdFinishListener) {
        ad.setAdEventCallback(object : AdEventCallback {
            override fun onAdShown() {counter.increment("key_splash_tody")}
            override fun onAdClosed() {
                viewModel.onAdDone()
                listener.onAdFinished()
            }
            override fun onAdClicked() {
            }

            override fun onAdImpression() {

            }

            override fun onAdShowFailed(error: AdError) {
                viewModel.onAdDone()
                listener.onAdFinished() // 广告展示失败
            }

            override fun onAdRevenue(value: AdValue) {
                super.onAdRevenue(value)

            }
        })
        ad.show(requireActivity())
    }

    /**
     * Card and download callbacks are left empty; only the splash listener affects the flow,
     * counting each shown ad and finishing on close or show failure.
     */
    fun showSplashView(ad: SplashAd?, container: ViewGroup?) {

        if (ad != null) {
            ad.setSplashCardListener(object : SplashCardListener {
                override fun onCardShow() { }

                override fun onCardClose() { }
            })

            ad.setDownloadListener(object: AppDownloadListener {
                override fun onDownloadStart(
                    url: String?,
                    networkType: Int
                ) { }

                override fun onDownloadActive(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) { }

                override fun onIdle() { }

                override fun onDownloadPaused(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) { }

                override fun onDownloadFinished(
                    totalBytes: Long,
                    fileName: String?,
                    appName: String?
                ) { }

                override fun onInstalled(
                    totalBytes: Long,
                    fileName: String?,
                    appName: String?
                ) { }
            })

            ad.apply {
                setSplashAdListener(object : SplashAdListener {
                    // This increment is what onCreate compares with maxShowCount on the next
                    // launch.
                    override fun onSplashAdShow() { counter.increment("key_splash_tody") }

                    // The container is emptied and hidden before finishing, so the host does not
                    // see stale ad views.
                    override fun onSplashAdClose() {
                        val viewGroup: ViewGroup? = container

                        if (viewGroup != null) {
                            viewGroup.removeAllViews()
                            viewGroup.visibility = View.GONE
                        }
                        viewModel.setSplashFinished(true)
                    }

                    override fun onSplashAdShowFail(p0: AdError?) {
                        viewModel.setSplashFinished(true)
                    }

                    override fun onAdClick() {
                    }
                })
                if (container != null) {
                    viewModel.updateAdState(2)
                    WindowUtils.setScreenMode(requireActivity(), 2)
                    container.removeAllViews()
                    container.visibility = View.VISIBLE
                    // Inside apply, this is the SplashAd, so this calls the ad's own one-argument
                    // showSplashView to draw into the container, not the fragment's two-argument
                    // method.
                    this.showSplashView(container)
                } else {
                    viewModel.setSplashFinished(true)
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onPause() {
        super.onPause()
        // 恢复方向设置
        requireActivity().requestedOrientation = savedOrientation
    }

    override fun onResume() {
        super.onResume()

        // With consent, only a return after a stop ends the splash; without consent, later
        // launches finish at once and the first launch shows the privacy dialog.
        if (TemplateSettings.getIsAppAgreePrivacy()) {
            // 已同意隐私政策且曾进入后台时，直接进入下一步
            if (wasStopped) {
                viewModel.setSplashFinished(true)
            }
        } else {
            if (!PreApp.isFirstLaunch()) {
                viewModel.setSplashFinished(true)
            } else {
                PrivacyPolicyTipsDlg.show(childFragmentManager, object : PrivacyPolicyTipsDlg.Callback {
                    override fun onAgree() {
                        TemplateSettings.setIsAppAgreePrivacy(true)
                        viewModel.setSplashFinished(true)
                    }

                    override fun onDisagree() {
                        requireActivity().finish()
                    }
                })
                requireBinding().titleText.visibility = View.GONE
                requireBinding().sloganText.visibility = View.GONE
                requireBinding().progressBar.visibility = View.GONE
                requireBinding().logoImage.visibility = View.VISIBLE
                requireBinding().footerText.visibility = View.GONE
            }
        }

        // 锁定竖屏
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        // Marks that the user left, which makes the next onResume finish instead of waiting for
        // the ad.
        wasStopped = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 应用开屏进度条参数
        requireBinding().progressBar.setMax(splashDurationMs)
        requireBinding().progressBar.setProgress(splashDurationMs)
        requireBinding().bottomBar.visibility = View.GONE

        // A first launch with consent waits for an ad event; a first launch without consent shows
        // the privacy dialog; later launches show branding, progress and the fallback timer while
        // loading the ad.
        if (PreApp.isFirstLaunch()) {
            if (TemplateSettings.getIsAppAgreePrivacy()) {
                lifecycleScope.launch {
                    val flow = viewModel.getAdEvents()
                    // take(1) ensures only the first event received while RESUMED starts a timeout
                    // and one ad load.
                    flow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).take(1).collectLatest {
                        startTimeout(splashDurationMs + 500L)
                        loadSplashAd()
                    }
                }
                return
            }
            PrivacyPolicyTipsDlg.show(childFragmentManager, object : PrivacyPolicyTipsDlg.Callback {
                override fun onAgree() {
                    TemplateSettings.setIsAppAgreePrivacy(true)
                    // On agreement the SDK is initialized and started if needed, but this launch
                    // finishes without requesting an ad.
                    val sdkManager = AdSdkManager
                    if (!sdkManager.isInitialized()) {
                        sdkManager.init(requireActivity())
                    }
                    if (!sdkManager.isStarted()) {
                        sdkManager.start {
                            logD("Splash ad start success.")
                        }
                    }

                    viewModel.setSplashFinished(true)
                }

                override fun onDisagree() {
                    requireActivity().finish()
                }
            })
            requireBinding().titleText.visibility = View.GONE
            requireBinding().sloganText.visibility = View.GONE
            requireBinding().progressBar.visibility = View.GONE
            requireBinding().logoImage.visibility = View.VISIBLE
            requireBinding().footerText.visibility = View.GONE
        } else {
            requireBinding().titleText.visibility = View.VISIBLE
            requireBinding().sloganText.visibility = View.VISIBLE
            requireBinding().logoImage.visibility = View.VISIBLE
            requireBinding().footerText.visibility = View.VISIBLE
            requireBinding().progressBar.visibility = View.VISIBLE

            // Each time the view reaches RESUMED the timer is started again, which restarts the
            // countdown from 3500.
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    progressTimer.start()
                }
            }

            // This finishes the splash after 4000 ms whether or not the ad has rendered.
            startFallbackTimeout((splashDurationMs + 500).toLong())

            // 使用 viewLifecycleOwner，视图销毁时停止收集
            flowJob = viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest calls loadSplashAd again for each new UI state emitted while the
                // view exists.
                viewModel.getUiState().collectLatest {
                    loadSplashAd()
                }
            }
        }
    }

}
