/*
 * Home screen that sends the user on to watermarking photos or videos, decoding an invisible
 * watermark, or watching an ad that adds points. A picker result is split by probed media type:
 * images become WMPhoto entries at once, while videos go to the VideoFrameExtractor, which appends
 * one WMPhoto per extracted frame to the same list before the list is handed to the view model and
 * the edit screen opens. The PointsStore balance gates the picker and the decoder (more than 10
 * points) and decides whether videos can be picked. An ad load starts in checkPermission, which
 * first creates loadingDialog; the flows collected in initObservers then dismiss that dialog, show
 * the ad and add 50 points. The extractor is created in onCreate, and the picker callbacks that
 * use it run later.
 */
package cn.calmebex.photomarker.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.dt.WMPhoto
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import unnamed.ActionPopupMenu
import unnamed.AdConstants
import unnamed.AdLoadState
import unnamed.AdShowError
import unnamed.AppComponent
import unnamed.AppRecommendationBottomSheet
import unnamed.AppVersion
import unnamed.BaseFragment
import unnamed.Colors
import unnamed.ExtractedFrame
import unnamed.FragmentStartBinding
import unnamed.Ids
import unnamed.MediaInfo
import unnamed.Menus
import unnamed.PermissionState
import unnamed.PointsStore
import unnamed.RewardAdEventCallback
import unnamed.Strings
import unnamed.Styles
import unnamed.TextResource
import unnamed.ThemedDialogBuilder
import unnamed.UseEditTipsDialogFragment
import unnamed.VideoAd
import unnamed.VideoCache
import unnamed.VideoFrameExtractor
import unnamed.WaitDialog
import unnamed.openAppRating
import unnamed.openFeedback
import unnamed.probeMedia
import unnamed.showPointsEarned
import unnamed.showPromptDialog
import unnamed.supportedMimeTypes

/**
 * 主界面Fragment - 应用首页
 *
 * 提供应用核心功能入口,包括:
 * - 选择照片或视频添加水印
 * - 解码已存在的不可见水印
 * - 积分与广告
 * - 应用评分和反馈
 */
class StartFragment : BaseFragment<FragmentStartBinding>() {

    /**
     * Created and prepared in onCreate, used by extractVideos and cancelled by onExtractCancelled;
     * it is lateinit, so touching it before onCreate throws.
     */
    private lateinit var extractor: VideoFrameExtractor
    /**
     * Wait dialog shown while an ad loads; the ad result collectors and showVideoAd dismiss it. It
     * stays null until checkPermission first runs, which is why every use goes through a safe
     * call.
     */
    private var loadingDialog: WaitDialog? = null
    /**
     * Progress dialog for frame extraction; addExtractedPhoto writes "index/total" into it and
     * onExtractionComplete dismisses it.
     */
    private var extractDialog: WaitDialog? = null
    /**
     * Set to the banner view from the binding in initView.
     */
    private var adView: com.google.android.libraries.ads.mobile.sdk.banner.AdView? = null

    private val startTip = TextResource(Strings.startTip)

    /**
     * Assigned in onCreate only when permission is already granted; otherwise it stays
     * uninitialised, and any read then throws.
     */
    private lateinit var appComponent: AppComponent

    private lateinit var supportedTypes: Array<String>

    /**
     * Read once in onCreate and not refreshed; openFaq uses it to choose between the online and
     * the bundled FAQ in the China build.
     */
    private var hasPermission = false

    /**
     * Time in milliseconds of the last back press that showed the exit hint; with the start value
     * 0 the first press always shows the hint.
     */
    private var lastBackPressTime = 0L

    /**
     * Two back presses less than 2000 ms apart finish the activity.
     */
    private val backPressIntervalMs = 2000L

  /**
   * Makes the version-dependent promo or rating dialog appear at most once per fragment instance,
   * even though initView runs again each time the view is recreated.
   */
  private var firstVisit = true

    /**
     * Assigned in init, because the Activity Result API requires registration before the fragment
     * is created.
     */
    private val pickFilesLauncher: ActivityResultLauncher<Intent>

    private val pickImageLauncher: ActivityResultLauncher<String>

  /**
   * 推广应用
   */
  private fun showPromoDialog() {
    // The dialog is not cancelable, so only its two buttons close it.
    ThemedDialogBuilder(requireContext(), Styles.alertDialog)
      .title(Strings.promoTitle)
      .messageRes(Strings.promoMessage)
      .setNegativeButton(Strings.cancel) { dialog, _ -> dialog?.dismiss() }
      .setPositiveButton(Strings.promoConfirm) { dialog, _ ->
        onPositiveAction()
        dialog.dismiss()
      }
      .cancelable(false)
      .showDialog()
  }

  private fun onPositiveAction() {
    // The tag lookup keeps a second bottom sheet from being stacked on one that is already
    // showing; the menu's recommend item uses the same tag.
    if (childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
      AppRecommendationBottomSheet.newInstance().show(childFragmentManager, "AppRecommendationBottomSheet_TAG")
    }
  }


    /**
     * Both launchers are registered during construction. The file callback collects images and
     * videos from the picker result, and the image callback opens the invisible-watermark screen.
     */
    init {
        // 注册文件选择结果回调
        pickFilesLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A multiple selection arrives in clipData, and a single pick arrives in
                // data.data; both paths classify each URI the same way.
                val data = result.data
                val videos = ArrayList<Uri>()
                val wmPhotos = ArrayList<WMPhoto>()
                if (data != null) {
                    val clipData = data.clipData
                    if (clipData != null) {
                        // A clip item with a null URI is skipped, and so is one whose probed type
                        // is neither IMAGE nor VIDEO.
                        for (i in 0 until clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            if (uri != null) {
                                //持久化Uri访问权限
                                requireContext().contentResolver.takePersistableUriPermission(uri, 0)
                                // The type comes from probing the content, not from the picker's
                                // MIME filter. Example: 2 images and 1 video give wmPhotos of size
                                // 2 and videos of size 1, so the extraction path is taken.
                                when (probeMedia(uri, requireContext().contentResolver).type) {
                                    MediaInfo.Type.IMAGE -> {
                                        val photo = WMPhoto()
                                        photo.uri = uri
                                        photo.isVideo = false
                                        wmPhotos.add(photo)
                                    }

                                    MediaInfo.Type.VIDEO -> {
                                        videos.add(uri)
                                    }

                                    else -> {}
                                }
                            }
                        }
                    } else {
                        // Single-selection path with the same classification as the clip loop.
                        val uri = data.data
                        if (uri != null) {
                            //持久化Uri访问权限
                            requireContext().contentResolver.takePersistableUriPermission(uri, 0)
                            WMPhoto().uri = uri
                            when (probeMedia(uri, requireContext().contentResolver).type) {
                                MediaInfo.Type.IMAGE -> {
                                    val photo = WMPhoto()
                                    photo.uri = uri
                                    photo.isVideo = false
                                    wmPhotos.add(photo)
                                }

                                MediaInfo.Type.VIDEO -> {
                                    videos.add(uri)
                                }

                                else -> {}
                            }
                        }
                    }
                }
                // If any video is present, the extracted frames are appended after the images
                // already in wmPhotos, and navigation waits for onExtractionComplete or for a
                // cancel. Example: 2 images and a video with 5 frames give 7 entries, with the
                // images first.
                if (videos.isNotEmpty()) {
                    createExtractDialog(wmPhotos)
                    extractVideos(videos, wmPhotos)
                } else if (wmPhotos.isNotEmpty()) {
                    // The index is reset to 0 before the list is set, in the same order as the
                    // other paths that open the edit screen.
                    viewModel.setCurrentIndex(0)
                    viewModel.setPhotos(wmPhotos)
                    findNavController().navigate(Ids.toPhotoEdit)
                } else {
                    // Reached when nothing was returned or no selected item probed as an image or
                    // video.
                    Toast.makeText(requireContext(), Strings.noValidFile, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // GetContent yields one URI, or null when the user backs out; in both cases the callback
        // finishes by making contentLayout visible and hiding loadingLayout.
        pickImageLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->
            uri?.let {
                val args = Bundle().apply {
                    // The URI is passed as a string under this key to the invisible-watermark
                    // screen.
                    putString("INVISIBLE_WM_PHOTO_URI", it.toString())
                }
                findNavController().navigate(Ids.toInvisibleWatermark, args)
            } ?: run {
                Toast.makeText(requireContext(), Strings.noValidFile, Toast.LENGTH_SHORT).show()
            }
            // 显示主界面内容
            showContent()
        }
    }

    private fun launchFilePicker() {
        val maxSelect = PointsStore.points()
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            val mimeTypes: Array<String> = if (maxSelect > 10) {
                arrayOf("image/*", "video/*")
            } else {
                arrayOf("image/*")
            }
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            // Allowing several items means the result can come back in clipData, which the
            // launcher callback handles.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            // CATEGORY_OPENABLE limits the results to URIs that can be opened as streams.
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        pickFilesLauncher.launch(intent)
    }

    /**
     * 检查权限并执行操作
     */
    private fun checkPermission() {
        // The build decides which ad pipeline loads: the China build uses the video ad, and others
        // use the reward ad unit from resources. Results arrive through the flows collected in
        // initObservers.
        if (PermissionState.isGranted(requireContext())) {
            // The dialog is created before the load starts, so the result collectors have
            // something to dismiss.
            showLoadingDialog()
            if (PreApp.isChinaVersion()) {
                viewModel.loadVideoAd(requireActivity())
            } else {
                viewModel.loadRewardAd(getString(Strings.rewardAdUnitId))
            }
        } else {
            Toast.makeText(requireContext(), Strings.permissionRequired, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * 选择图片
     */
    private fun pickImage() {
        pickImageLauncher.launch("image/*")
    }

    /**
     * 显示加载对话框
     */
  private fun showLoadingDialog() {
    // Each call replaces the stored reference; the dialog waits up to 180 seconds.
    loadingDialog = WaitDialog.create(
      requireContext(), waitSeconds = 180,
      clickDismiss = true, tapDismiss = false,
      positiveAction = {},
      negativeAction = {}
    )
  }

    /**
     * 显示内容区域
     */
    private fun showContent() {
        viewBinding.contentLayout.visibility = View.VISIBLE
        viewBinding.loadingLayout.visibility = View.GONE
    }

    /**
     * Wires every button and sets the starting colours and labels. It also shows a first-visit
     * dialog for some version codes and forces the view model's mode.
     */
    override fun initView(view: View) {
        adView = viewBinding.adView
        viewBinding.rewardButton.setOnClickListener {
            showRewardAdPrompt()
        }
        // Starting text colour from the stored balance: 5 and 20 both give pointsNormal, and 60
        // gives pointsEnough. The pointsFlow collector in initObservers later sets the colour by
        // its own threshold.
        val maxSelect = PointsStore.points()
        when {
            (10 <= maxSelect) && (maxSelect < 41) -> viewBinding.pointsText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    Colors.pointsNormal
                )
            )


            maxSelect < 9 -> viewBinding.pointsText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    Colors.pointsNormal
                )
            )
            else -> viewBinding.pointsText.setTextColor(ContextCompat.getColor(requireContext(), Colors.pointsEnough))
        }
        // The label joins "+50" with the unit string, matching the 50 points each ad grants.
        viewBinding.rewardButton.text = "+50" + getString(Strings.pointsUnit)
        // Zero points selects the empty label, and any positive balance selects the available
        // label.
        if (maxSelect > 0) {
            viewBinding.pointsLabel.text = getString(Strings.pointsAvailable)
        } else {
            viewBinding.pointsLabel.text = getString(Strings.pointsEmpty)
        }

        viewBinding.selectPhotoButton.setOnClickListener {
            // Strictly more than 10 points are needed; with exactly 10 the deficiency prompt
            // appears instead of the picker.
            val hasPointsFeature = PointsStore.points() > 10
            if (!hasPointsFeature) {
                showPointsDeficiencyPrompt()
            } else {
                launchFilePicker()
            }

        }

        // These header views are looked up by id on the root view instead of through viewBinding.
        view.findViewById<ImageView>(Ids.moreButton).setOnClickListener {
            showPopupMenu(it)
        }
        viewBinding.faqTipButton.setOnClickListener {
            showFaqPrompt()
        }

        // 设置标题
        view.findViewById<TextView>(Ids.titleText).text =
            getString(Strings.appTitle)

        // 解码不可见水印
        viewBinding.decodeButton.setOnClickListener {
            // Uses the same more-than-10 threshold as photo selection; with fewer points the
            // decode prompt offers an ad instead.
            if (PointsStore.points() > 10) {
                pickImage()
            } else {
                showDecodePrompt()
            }
        }

        // 预览功能
        viewBinding.previewButton.setOnClickListener {
            findNavController().navigate(Ids.toPreview)
        }

        // 设置按钮
        viewBinding.settingsButton.setOnClickListener {
            findNavController().navigate(Ids.toSettings)
        }

        // 顶部FAQ图标
        view.findViewById<ImageView>(Ids.faqButton).setOnClickListener {
            openFaq()
        }


        // The listed version codes pick the first-visit dialog: the first group shows the promo in
        // the China build only, and the other two groups show the rating dialog. Any other code
        // shows nothing.
        val versionCode = AppVersion.code()
        when (versionCode) {
            30L, 40L, 60L,
            150L, 180L, 210L -> {
                // Outside the China build this branch shows nothing and leaves firstVisit true.
                if (PreApp.isChinaVersion()) {
                    if (firstVisit) {
                        showPromoDialog()
                        firstVisit = false
                    }
                }
            }

            50L, 90L, 100L,
            120L, 200L -> {
                if (firstVisit) {
                    // 显示评分对话框
                    showRateAppDialog()
                    firstVisit = false
                }

            }

            // Behaves the same as the previous group, through the counted rating dialog.
            55L, 99L, 108L, 128L, 260L -> {
                if (firstVisit) {
                    // 显示评分对话框
                    showRateAppDialog()
                    firstVisit = false
                }
            }
        }


        // 评分按钮
        viewBinding.rateButton.setOnClickListener {
            // Unlike showRateAppDialog, this button's dialog has no show limit.
            showRateDialog()
        }

        // 隐藏引导视图
        viewBinding.guideCloseButton.setOnClickListener {

            viewBinding.guideView.visibility = View.GONE
            viewBinding.guideMask.visibility = View.GONE
            viewBinding.guideCloseButton.visibility = View.GONE
        }
        // Only the first mode emitted after the view reaches RESUMED is read, because of take(1);
        // if it is not 102 the mode is set to 102, and later changes are left alone.
        lifecycleScope.launch {
            viewModel.modeFlow()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .take(1)
                .collectLatest { mode: Int ->
                    val newMode = 102
                    if (mode != newMode) {
                        viewModel.setMode(newMode)
                    }
                }
        }
    }


    /**
     * Informational prompt with an empty title and a positive action that does nothing.
     */
    private fun showFaqPrompt() {
        val faqPrompt = getString(Strings.faqPrompt)
        showPromptDialog(
            fragment = this,
            promptId = "point_faq_prompt",
            desc = faqPrompt,
            title = "",
            isPositive = false,
            positiveAction = ::noOpAction,
        )
    }

    /**
     * Confirming this prompt calls checkPermission, which starts loading an ad when permission is
     * granted.
     */
    private fun showRewardAdPrompt() {
        val adAction = getString(Strings.rewardAdTitle)
        val adDetail = getString(Strings.rewardAdMessage)
        val cancel = getString(Strings.rewardAdCancel)
        val confirm = getString(Strings.confirm)
        showPromptDialog(
            fragment = this,
            promptId = "prompt_reward_ad_50",
            desc = adDetail,
            title = adAction,
            isWarning = true,
            isPositive = true,
            posText = confirm,
            neuText = cancel,
            autoRating = 10,
            positiveAction = ::checkPermission,
        )
    }

    /**
     * 积分不足时提示选择照片
     */
    private fun showPointsDeficiencyPrompt() {
        // Shown when points are 10 or fewer: confirm loads an ad through checkPermission, and the
        // negative action opens the picker, which then offers images only.
        val title = getString(Strings.pointsTipTitle)
        val prompt = getString(Strings.selectPhotoPrompt)
        val neutral = getString(Strings.selectPhotoOnly)
        showPromptDialog(
            fragment = this,
            promptId = "prompt_select_photo_1",
            desc = prompt,
            title = title,
            isWarning = true,
            isPositive = false,
            posText = getString(Strings.confirm),
            neuText = neutral,
            autoDismiss = true,
            autoRating = 5,
            positiveAction = ::checkPermission,
            negativeAction = ::launchFilePicker,
        )
    }

    /**
     * 积分不足时提示解码不可见水印
     */
    private fun showDecodePrompt() {
        // Same pattern as the selection prompt, but declining does nothing.
        val title = getString(Strings.pointsTipTitle)
        val prompt = getString(Strings.decodePrompt)
        showPromptDialog(
            fragment = this,
            promptId = "prompt_decode_invisible_watermark_1",
            desc = prompt,
            title = title,
            isWarning = true,
            isPositive = false,
            posText = getString(Strings.confirm),
            autoDismiss = true,
            positiveAction = ::checkPermission,
            negativeAction = ::noOpAction,
        )
    }

  /**
   * Empty action passed where showPromptDialog expects a callback.
   */
  private fun noOpAction() {
      // 不执行任何操作
  }

    /**
     * Opens the rating dialog on every tap of the rate button; positive opens the store rating,
     * negative only dismisses.
     */
    private fun showRateDialog() {
        val message = getString(Strings.rateMessage)
        val dialog = ThemedDialogBuilder(requireContext(), Styles.alertDialog)
            .title(Strings.rateTitle)
            .message(message)
            .setNegativeButton(Strings.cancel) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(Strings.ok) { _, _ ->
                requireContext().openAppRating()
            }
            .cancelable(false)
            .showDialog()

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            Color.LTGRAY
        )
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * 评分对话框，最多显示10次
     */
    private fun showRateAppDialog() {
        // The count is kept in the "Options" preferences under APP_RATE_SHOW and compared with 10.
        // Example: a stored 9 shows the dialog and saves 10, after which it is never shown again.
        var showCount = requireContext().getSharedPreferences("Options", Context.MODE_PRIVATE)
            .getInt("APP_RATE_SHOW", 0)
        if (showCount < 10) {
            val message = getString(Strings.rateMessage)
            val dialog = ThemedDialogBuilder(requireContext(), Styles.alertDialog)
                .title(Strings.rateTitle)
                .message(message)
                .setNegativeButton(Strings.cancel) { dialog, _ -> dialog?.dismiss() }
                .setPositiveButton(Strings.ok) { _, _ ->
                    requireContext().openAppRating()
                }
                .cancelable(false)
                .showDialog()

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
            dialog.setCanceledOnTouchOutside(false)
            // The count is raised only after the dialog is shown; apply() writes the preference
            // asynchronously.
            showCount++
            requireContext().getSharedPreferences("Options", Context.MODE_PRIVATE)
                .edit().putInt("APP_RATE_SHOW", showCount).apply()
        }
    }

    /**
     * 显示更多菜单
     */
    private fun showPopupMenu(view: View) {
        val popupMenu = ActionPopupMenu(requireContext(), view)
        popupMenu.inflate(Menus.startMore)

        // The edit-tips item is hidden in every build, and the recommend item is hidden outside
        // the China build.
        popupMenu.menu().findItem(Ids.menuEditTips).isVisible = false
        if (!PreApp.isChinaVersion()) {
            popupMenu.menu().findItem(Ids.menuRecommend).isVisible = false
        }
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                Ids.menuPrivacy -> {
                    findNavController().navigate(Ids.toPrivacy)
                }

                Ids.menuFeedback -> {
                    requireActivity().openFeedback()
                }

                Ids.menuEditTips -> {
                    // The tag lookup keeps a second tips dialog from opening while one is showing.
                    if (childFragmentManager.findFragmentByTag("show_use_edit_tips_dialog") == null) {
                        UseEditTipsDialogFragment().show(
                            childFragmentManager,
                            "show_use_edit_tips_dialog"
                        )
                    }
                }

                Ids.menuRecommend -> {
                    // Uses the same tag as onPositiveAction, so the promo dialog and this menu
                    // share one bottom sheet.
                    if (childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
                        AppRecommendationBottomSheet.newInstance()
                            .show(childFragmentManager, "AppRecommendationBottomSheet_TAG")
                    }
                }

                Ids.menuAbout -> {
                    findNavController().navigate(Ids.toAbout)
                }

                Ids.menuRate -> {
                    requireContext().openAppRating()
                }

            }
            // Returning true marks every click as handled, including ids without a branch.
            true
        }
        popupMenu.show()
    }

    /**
     * 打开FAQ页面
     */
  private fun openFaq() {
    val args = Bundle()
    // China build with permission gives the online URL from resources, China build without
    // permission gives the bundled Chinese page, and every other build gives the bundled English
    // page.
    val faqUrl = when {
      PreApp.isChinaVersion() -> {

        when {
          hasPermission -> {
            getString(Strings.faqOnlineUrl)
          }

          else -> {
            "file:///android_asset/html/faq_zh-cn.html"
          }
        }
      }

      else -> {
        "file:///android_asset/html/faq_en.html"
      }
    }

    args.putString("faq_url", faqUrl)
    findNavController().navigate(Ids.toFaq, args)
  } //fun openFaq()

    /**
     * Example: a press at t=10000 shows the hint and stores 10000; a press at 11500 is 1500 ms
     * later, under 2000, so the activity finishes; a press at 12500 instead would show the hint
     * again and restart the window.
     */
    override fun handleBackPressed() {
        val currentTime = System.currentTimeMillis()
        when {
            currentTime - lastBackPressTime < backPressIntervalMs -> {
                requireActivity().finish()
            }

            else -> {
                lastBackPressTime = currentTime
                showExitHint()
            }
        }
    }

    /**
     * 显示退出提示
     */
    private fun showExitHint() {
        Toast.makeText(requireContext(), Strings.pressAgainToExit, Toast.LENGTH_SHORT).show()
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    /**
     * Sets up the ad collectors for the current build, the points display and the pending-URI
     * dialog. Each collector is tied to the view lifecycle.
     */
    override fun initObservers() {
        if (PreApp.isChinaVersion()) {
            // Any ad emitted on this flow is shown directly while the view is resumed.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.videoAdFlow()
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { videoAd ->
                        showVideoAd(videoAd)
                    }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.videoAdResultFlow()
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { result ->
                        when (result.state) {
                            // A failed primary load requests the backup ad and then resets the
                            // primary video-ad state; a loaded ad is shown.
                            AdLoadState.Idle -> {}
                            is AdLoadState.Loaded -> showVideoAd(result.ad)
                            is AdLoadState.Failed -> {
                                // 加载失败，改用备用广告
                                viewModel.loadBackupVideoAd(requireActivity())
                                viewModel.resetVideoAd()
                            }
                            AdLoadState.Loading, AdLoadState.Shown -> {}
                        }
                    }
            }
            // The backup is the last step: on failure the wait dialog closes, the state resets and
            // a retry toast appears.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.backupVideoAdResultFlow()
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { result ->
                        when (result.state) {
                            AdLoadState.Idle -> {}
                            is AdLoadState.Loaded -> showVideoAd(result.ad)
                            is AdLoadState.Failed -> {
                                loadingDialog?.dismiss()
                                viewModel.resetVideoAd()
                                activity?.let {
                                    Toast.makeText(it, "加载广告失败，请间隔几秒，重试", Toast.LENGTH_LONG).show()
                                }
                            }
                            AdLoadState.Loading, AdLoadState.Shown -> {}
                        }
                    }
            }
        } else {
            // The reward-ad collector dismisses the wait dialog on every emission, including Idle
            // and Loading. A loaded ad gets the event listener and is shown, and its reward
            // callback adds 50 points.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.rewardAdResultFlow()
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { result ->
                        loadingDialog?.dismiss()
                        val state = result.state
                        // Idle and Shown pass this check but match neither branch, so they only
                        // dismiss the dialog.
                        if (state != AdLoadState.Loading) {
                            if (state is AdLoadState.Loaded) {
                                result.ad?.let { ad ->
                                    ad.setAdEventCallback(AdEventListener(this@StartFragment))
                                    ad.show(requireActivity()) { _ ->
                                        viewModel.addPoints(50) {
                                            // The earned message is posted to the UI thread,
                                            // whichever thread the addPoints callback runs on.
                                            activity?.runOnUiThread {
                                                requireActivity().showPointsEarned(50)
                                            }
                                        }
                                    }
                                }
                            } else if (state is AdLoadState.Failed) {
                                activity?.let {
                                    Toast.makeText(it, Strings.rewardAdFailed, Toast.LENGTH_LONG).show()
                                }
                                // Clears the failed reward-ad state in the view model after the
                                // failure toast.
                                viewModel.resetRewardAd()
                            }
                        }
                    }
            }
        }
        // 积分变化
        viewLifecycleOwner.lifecycleScope.launch {
            // Updates the balance text and colour on each emission: 49 gives pointsLow and 50
            // gives pointsEnough. With no state given, flowWithLifecycle collects while the view
            // is at least STARTED.
            PointsStore.pointsFlow()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { points ->
                    viewBinding.pointsText.text = points.toString()
                    if (points < 50) {
                        viewBinding.pointsText.setTextColor(
                            ContextCompat.getColor(requireContext(), Colors.pointsLow)
                        )
                    } else {
                        viewBinding.pointsText.setTextColor(
                            ContextCompat.getColor(requireContext(), Colors.pointsEnough)
                        )
                    }
                }
        }
        // 待处理的照片
        lifecycleScope.launch {
            // Each non-empty list shows a dialog. Both buttons clear the pending list, so the
            // empty emission that follows shows nothing. Positive turns each URI into a WMPhoto
            // marked as shared and opens the edit screen.
            viewModel.pendingUrisFlow()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { uris ->
                    if (uris.isNotEmpty()) {
                        ThemedDialogBuilder(requireContext(), Styles.alertDialog)
                            .title(Strings.pendingPhotosTitle)
                            .messageRes(Strings.pendingPhotosMessage)
                            .setNegativeButton(Strings.cancel) { dialog, _ ->
                                viewModel.setPendingUris(emptyList())
                                dialog?.dismiss()
                            }
                            .setPositiveButton(Strings.ok) { _, _ ->
                                val photos = ArrayList<WMPhoto>()
                                for (uri in uris) {
                                    val photo = WMPhoto()
                                    photo.uri = uri
                                    photo.source = getString(Strings.sharedPhoto)
                                    photos.add(photo)
                                }
                                viewModel.setPendingUris(emptyList())
                                if (photos.isNotEmpty()) {
                                    viewModel.setCurrentIndex(0)
                                    viewModel.setPhotos(photos)
                                    findNavController().navigate(Ids.toPhotoEdit)
                                }
                            }
                            .cancelable(false)
                            .showDialog()
                            .setCanceledOnTouchOutside(false)
                    }
                }
        }
    }

    /**
     * Creates and prepares the extractor, resets the view model on a fresh start, caches the types
     * and the permission state, and imports photos shared into the app through the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frame caching is disabled for this extractor.
        extractor = VideoFrameExtractor(requireContext(), VideoFrameExtractor.Options(useCache = false))
        if (savedInstanceState == null) {
            // State is reset only on a fresh creation, not when the fragment is restored from
            // saved state.
            viewModel.resetState()
        }

        // prepare runs on the IO dispatcher in the fragment's scope; onCreate does not wait for
        // it.
        lifecycleScope.launch(Dispatchers.IO) {
            extractor.prepare()
        }

      supportedTypes = supportedMimeTypes()
        // 授权工作
        hasPermission = PermissionState.isGranted(requireContext())

        if (hasPermission) {
            appComponent = (requireContext().applicationContext as PreApp).appComponent()
        }

      val news = mutableListOf<WMPhoto>()
      // Shared items arrive as a Uri array under "action_send_data"; API 33 and above use the
      // typed getter.
      arguments?.let { bundle ->
        try {
          val photos: Array<out Parcelable>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              bundle.getParcelableArray("action_send_data", Uri::class.java)
            } else {
              @Suppress("DEPRECATION")
              bundle.getParcelableArray("action_send_data")
            }
          // Each element is cast to Uri. A failing cast or any other exception is caught below and
          // drops the whole import with no message. Afterwards the key is overwritten with an
          // empty list, so a later read of the same Bundle finds nothing to import.
          if (!photos.isNullOrEmpty()) {
            photos.forEach { photo ->
              val wmPhoto = WMPhoto()
              wmPhoto.uri = (photo as Uri)
              wmPhoto.source = getString(Strings.sharedPhoto)
              news.add(wmPhoto)
            }
            if (photos.isNotEmpty()) {
              viewModel.setCurrentIndex(0)
              viewModel.setPhotos(news)
              // Navigates straight from onCreate, so shared photos skip the home screen.
              findNavController().navigate(Ids.toPhotoEdit)
            }
            // 清空已处理的分享数据
            bundle.putParcelableArrayList(
              "action_send_data",
              ArrayList<Parcelable>()
            )
          }
        } catch (ignored: Exception) {
        }
      }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The progress view is hidden each time the fragment resumes.
        viewBinding.progressView.visibility = View.GONE
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }


    /**
     * Inflates without attaching; the fragment framework adds the root view to the container.
     */
    override fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): FragmentStartBinding {
        return FragmentStartBinding.inflate(layoutInflater, container, false)
    }

    /**
     * The dialog waits up to 10 seconds. Its negative action cancels extraction but keeps the same
     * list, so the images and any frames added so far are still used.
     */
    private fun createExtractDialog(wmPhotos: MutableList<WMPhoto>) {
        val dialog = WaitDialog.create(
            requireContext(),
            waitSeconds = 10,
            clickDismiss = true,
            tapDismiss = false,
            positiveAction = {},
            negativeAction = { onExtractCancelled(wmPhotos) })
        extractDialog = dialog
        dialog?.setMessage(getString(Strings.extractingVideo))
    }

    /**
     * 取消提取视频帧，使用已选的图片
     */
    private fun onExtractCancelled(wmPhotos: MutableList<WMPhoto>) {
        // The extractor stops first, then whatever wmPhotos holds at that moment goes to the edit
        // screen; an empty list gives the toast instead.
        extractor.cancel()
        if (wmPhotos.isNotEmpty()) {
            viewModel.setCurrentIndex(0)
            viewModel.setPhotos(wmPhotos)
            findNavController().navigate(Ids.toPhotoEdit)
        } else {
            Toast.makeText(requireContext(), Strings.noValidFile, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * onProgress runs once per extracted frame and grows the shared list; onFinish receives the
     * video caches for cleanup.
     */
    private fun extractVideos(videos: List<Uri>, wmPhotos: MutableList<WMPhoto>) {
        extractor.extract(
            uris = videos,
            onProgress = { frame ->
                addExtractedPhoto(frame, wmPhotos)
            },
            onFinish = { clips ->
                onExtractionComplete(wmPhotos, clips)
            }
        )
    }

    /**
     * Progress shows as index/total, e.g. "3/12". When the frame has a video URI, the first cache
     * entry supplies videoPath and cacheDir.
     */
    private fun addExtractedPhoto(frame: ExtractedFrame, wmPhotos: MutableList<WMPhoto>) {
        val photo = WMPhoto()
        extractDialog?.setMessage("${frame.index}/${frame.total}")
        val videoUri = frame.videoUri
        if (videoUri != null) {
            val clip = frame.caches.first()
            photo.videoPath = clip.videoPath
            photo.cacheDir = clip.cacheDir
            photo.source = frame.source
            photo.uri = videoUri
        }
        // Every frame entry is flagged as video, whether or not a video URI was present, and its
        // uri is set to the frame URI.
        photo.isVideo = true
        photo.uri = frame.frameUri
        wmPhotos.add(photo)
    }

    /**
     * Dismisses the dialog, opens the editor or shows a toast, then calls clean() on every video
     * cache in both cases.
     */
    private fun onExtractionComplete(wmPhotos: MutableList<WMPhoto>, clips: List<VideoCache>) {
        extractDialog?.dismiss()

        if (wmPhotos.isNotEmpty()) {
            viewModel.setCurrentIndex(0)
            viewModel.setPhotos(wmPhotos)
            findNavController().navigate(Ids.toPhotoEdit)
        } else {
            Toast.makeText(requireContext(), Strings.noValidFile, Toast.LENGTH_SHORT).show()
        }
        // 清理所有视频缓存
        clips.forEach {
            it.clean()
        }
    }


    /**
     * Holds a reference to the fragment; a dismissed ad or a failure to show resets the reward-ad
     * state, and the other events are ignored.
     */
    private class AdEventListener(private val fragment: StartFragment) : RewardAdEventCallback {
        override fun onAdShowed() {}

        override fun onAdDismissed() {
            fragment.viewModel.resetRewardAd()
        }

        override fun onAdImpression() {}

        override fun onAdClicked() {}

        override fun onAdFailedToShow(error: AdShowError) {
            fragment.viewModel.resetRewardAd()
        }
    }


    /**
     * 显示视频广告
     *
     * 流程：
     * 1. 关闭加载对话框
     * 2. 设置广告事件监听器（跟踪广告事件）
     * 3. 显示视频广告
     *
     * @param videoAd 已加载的视频广告实例
     */
    private fun showVideoAd(videoAd: VideoAd?) {
        // A null ad is ignored and the wait dialog stays open; otherwise the dialog closes, the
        // listener is attached and the ad is shown full screen.
        videoAd?.let { ad ->
            // 1. 关闭加载对话框
            loadingDialog?.dismiss()

            // 2. 设置广告事件监听器
            ad.setFullScreenVideoAdInteractionListener(object : VideoAd.InteractionListener {

                // Skipping grants no points, only a toast.
                override fun onSkippedVideo() {
                    // 用户跳过了广告，不可获得奖励
                    Toast.makeText(requireActivity(), "跳过广告，未获得积分", Toast.LENGTH_LONG).show()
                }

                override fun onAdClose() {

                }

                // The video-ad state is reset as soon as the ad shows, and a toast tells the user
                // how to earn 50 points.
                override fun onAdShow() {
                    // 广告展示
                    viewModel.resetVideoAd()

                    Toast.makeText(
                        requireActivity(),
                        "完整播放或点击广告，可获得：50 积分!", Toast.LENGTH_LONG
                    ).show()
                }

                // A click and a completed video each call addPoints(50) on their own.
                override fun onAdClicked() {
                    // 点击广告，给用户奖励
                    viewModel.addPoints(50) { rateAppCallback(it) }

                }

                override fun onVideoComplete() {
                    // 视频播放完成，给用户奖励
                    viewModel.addPoints(50) { rateAppCallback(it) }
                }
            })
            // 3. 显示视频广告
            ad.showFullScreenVideoAd(
                requireActivity(),
                AdConstants.Scenes.CUSTOMIZE_SCENES,
                "BatchPhotoMarker_video_ad"
            )

            // The state is reset again right after the show request.
            viewModel.resetVideoAd()

        }
    }

    /**
     * The Boolean is ignored; if the fragment is still attached, the 50-point message is posted to
     * the UI thread.
     */
    private fun rateAppCallback(it: Boolean?) {
        activity?.runOnUiThread {
            activity?.showPointsEarned(50)
        }
    }

    /**
     * Empty companion object with no members.
     */
    companion object

}
