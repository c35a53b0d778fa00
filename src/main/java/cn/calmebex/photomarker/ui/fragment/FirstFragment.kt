/*
 * Serves as the app's home screen. In onCreate, photos shared into the app are turned into WMPhoto
 * entries on the shared view model, and the fragment then jumps straight to the photo selection
 * screen. initView wires the locale-dependent image banner, the entry points (select, decode,
 * print, settings, web pages) and a one-off rating prompt. Each entry point that needs media
 * access first goes through a permission launcher, and that launcher's callback continues the
 * flow. onStart asks AdManager for a native ad and posts it to viewModel.statusMessage; the
 * observer from initObservers fills adView and attaches it to frameBottom at most once per view,
 * guarded by adLoaded.
 */
package cn.calmebex.photomarker.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import ads.AdManager
import base.BaseFragment
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import app.view.binding.BannerScrollBinding
import kotlinx.coroutines.launch
import app.bitmap.AppOptions
import app.bitmap.PermissionHelper
import app.bitmap.SlideUrls
import app.bitmap.bindSlide
import app.bitmap.openWebPage
import app.ui.listeners.FirstFragmentCallback
import app.ui.listeners.FirstFragmentMenuListener
import app.ui.listeners.FirstResultCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.bitmap.isMediaPermissionGranted
import app.bitmap.isNotificationPermissionGranted

/**
 * Everything that touches binding must run between onCreateView and onDestroyView, because binding
 * throws outside that window.
 */
class FirstFragment : BaseFragment() {

    companion object {

        /**
         * Serves as the default stored rating-prompt count, the threshold a star rating must
         * exceed to be shown, and the starting back-press time.
         */
        const val DEFAULT_INT_VALUE = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: BannerScrollBinding? = null

    /**
     * Throws a NullPointerException if read while _binding is null, for example from a callback
     * that arrives after the view is destroyed.
     */
    val binding get() = _binding!!

    /**
     * Becomes true once adView has been added to frameBottom, and is reset in onDestroyView so the
     * next view can receive an ad again.
     */
    var adLoaded = false

    /**
     * Runs before any view exists, so shared photos are handed over and the fragment navigates
     * away without the home screen being drawn first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photos = ArrayList<WMPhoto>()
        val bundle = arguments
        if (bundle != null) {
            // A missing "action_send_data" key makes getParcelableArrayList return null, and the
            // !! then throws; the catch ends the import quietly, leaving no photos and no
            // navigation.
            try {
                // Photos shared into the app arrive as a list of Uris
                val uris = bundle.getParcelableArrayList<Uri>("action_send_data")!!
                if (uris.isNotEmpty()) {
                    for (uri in uris) {
                        // Each shared Uri becomes one WMPhoto with the same default display name.
                        val photo = WMPhoto()
                        photo.uri = uri
                        photo.name = getString(R.string.default_share_photo)
                        photos.add(photo)
                    }
                    if (uris.isNotEmpty()) {
                        // The photos go into the shared view model before navigation, so the
                        // destination can read them from there rather than from arguments.
                        viewModel.setPhotos(photos)
                        findNavController()
                            .navigate(R.id.action_FirstFragment_to_photoSelectedFragment, null)
                    }
                    // Overwrites the argument with an empty list, so a later onCreate that sees
                    // the same arguments bundle skips both the import and the navigation.
                    bundle.putParcelableArrayList("action_send_data", ArrayList<Uri>())
                }
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun initView(view: View) {
        // Both branches build the same banner and differ only in which slide URL list feeds it.
        if (PermissionHelper.isChineseLocale()) {
            binding.banner.setIndicator(
                CircleIndicator(requireContext())
            ).setAdapter(object : BannerImageAdapter<String>(SlideUrls.slideUrlsCn) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: String,
                    position: Int,
                    size: Int
                ) {
                    // Binding runs in a coroutine on the fragment's lifecycleScope, so it is
                    // cancelled when the fragment is destroyed.
                    lifecycleScope.launch {
                        holder.bindSlide(data)
                    }
                }

            })
        } else {
            binding.banner.setIndicator(
                CircleIndicator(requireContext())
            ).setAdapter(object : BannerImageAdapter<String>(SlideUrls.slideUrls) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: String,
                    position: Int,
                    size: Int
                ) {
                    lifecycleScope.launch {
                        holder.bindSlide(data)
                    }
                }
            })
        }
        // With media access already granted, the picker opens straight away; otherwise
        // permissionLauncher asks first and opens the picker only on a grant.
        view.findViewById<ConstraintLayout>(R.id.cl_select_photo)!!.setOnClickListener {
                if (isMediaPermissionGranted()) {
                    pickPhotosLauncher.launch(PermissionHelper.ALL_IMAGE_TYPE)
                } else {
                    permissionLauncher.launch(PermissionHelper.getSystemUImgPermission())
                }
            }
        // The decode flow always requests the permission first, and its result is handled by
        // FirstFragmentCallback in mode 2.
        view.findViewById<ConstraintLayout>(R.id.cl_decode_photo)!!.setOnClickListener {
                decodePermissionLauncher.launch(PermissionHelper.getSystemUImgPermission())
            }
        view.findViewById<ImageView>(R.id.app_options_more)!!.setOnClickListener(FirstFragmentMenuListener(this, 0))
        view.findViewById<TextView>(R.id.app_title)!!.text = getString(R.string.app_name)
        view.findViewById<ConstraintLayout>(R.id.cl_print_photo)!!.setOnClickListener {
                // Clears any earlier selection and passes an empty list under the shared key, so
                // the destination starts with no photos.
                viewModel.resetPhotos()
                val bundle = bundleOf("action_send_data" to arrayListOf<Uri>())
                requireView()
                    .findNavController()
                    .navigate(R.id.action_FirstFragment_to_screenSizeFragment, bundle)
            }
        view.findViewById<ImageView>(R.id.iv_first_setting_bottom)!!.setOnClickListener {
                requireView()
                    .findNavController()
                    .navigate(R.id.action_FirstFragment_to_settingsFragment)
            }
        view.findViewById<ImageView>(R.id.iv_app_icon)!!.setOnClickListener {
                requireContext().openWebPage(R.string.website_project_url)
            }
        view.findViewById<TextView>(R.id.tv_first_faq)!!.setOnClickListener {
                requireContext().openWebPage(R.string.website_project_faq)
            }

        // Ask for a rating when the launch counter reaches certain values
        val sentinel = AppOptions.sentinel
        // The prompt appears only when the counter equals exactly 20, 50, 100 or 200.
        if (sentinel == 20L
            || sentinel == 50L
            || sentinel == 100L
            || sentinel == 200L
        ) {
            val sharedPreferences = requireContext().getSharedPreferences("options", Context.MODE_PRIVATE)
            // A missing entry reads as 0.
            var rateShowCount = sharedPreferences.getInt("APP_RATE_SHOW", DEFAULT_INT_VALUE)
            if (rateShowCount < 10000) {
                val content = getString(R.string.alert_rate_content)
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                    .setTitle(R.string.alert_rate)
                    .setMessage(content)
                    .setNegativeButton(R.string.tips_cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.tips_fine) { _, _ ->
                        requireContext().openWebPage(R.string.website_project_url)
                    }
                    .setCancelable(false)
                    .show().apply {
                        // Dialog buttons exist only after show(), so their colours are set in
                        // apply on the shown dialog.
                        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY)
                        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
                        setCanceledOnTouchOutside(false)
                    }
                // The stored count grows only when the dialog was actually shown, but it is
                // written back in either case.
                rateShowCount += 1
            }
            requireContext().getSharedPreferences("options", Context.MODE_PRIVATE)
                .edit()
                .putInt("APP_RATE_SHOW", rateShowCount)
                .apply()
            // Moves the counter past the trigger value, for example from 20 to 21, so the same
            // value does not match again.
            AppOptions.sentinel += 1L
        }
        // Tapping the title shows the version code and package name joined by a hyphen.
        binding.title.setOnClickListener {
            Toast.makeText(
                requireContext(),
                """
                    ${AppOptions.getVersionCode()}-${AppOptions.getPackageName()}
                """.trimIndent(),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * A new instance is inflated for every view in onCreateView, and it is only placed on screen
     * by the statusMessage observer.
     */
    lateinit var adView: NativeAdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BannerScrollBinding.inflate(
                inflater,
                container,
                false
            )
        // Inflated with no parent, so it takes its layout params from frameBottom when it is added
        // there.
        adView = layoutInflater.inflate(R.layout.ad_top_layout, null) as NativeAdView
        return binding.root
    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the banner and detaches the old adView; clearing adLoaded lets the next view
        // show a fresh ad.
        binding.banner.destroy()
        binding.frameBottom.removeAllViews()
        adLoaded = false
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The banner scrolls only between onStart and onStop.
        binding.banner.start()
        // Only a non-null ad is posted; posting it triggers the observer in initObservers, which
        // fills and attaches adView.
        AdManager.loadNativeAd(requireActivity(), "ca-app-pub-0000000000000000/0000000000")?.apply {
            viewModel.statusMessage.value = this
        }
    }

    override fun onStop() {
        binding.banner.stop()
        super.onStop()
    }

    /**
     * Launchers are created as properties so they are registered during fragment construction,
     * because the Activity Result API rejects registration once the fragment is started.
     */
    @Suppress("UNCHECKED_CAST")
    val selectPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        FirstFragmentCallback(this, 0) as ActivityResultCallback<ActivityResult>
    )

    @Suppress("UNCHECKED_CAST")
    val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        FirstFragmentCallback(this, 1) as ActivityResultCallback<Uri?>
    )

    @Suppress("UNCHECKED_CAST")
    private val decodePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        FirstFragmentCallback(this, 2) as ActivityResultCallback<Boolean>
    )

    @Suppress("UNCHECKED_CAST")
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        FirstResultCallback(this, 0) as ActivityResultCallback<ActivityResult>
    )

    /**
     * After the user returns from the system settings screen, both permissions are checked again;
     * any one still missing gives the "some denied" message.
     */
    private val appSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (isMediaPermissionGranted() && isNotificationPermissionGranted()) {
            Toast.makeText(
                requireContext(),
                R.string.permission_tips_all_permission_granted,
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(
                requireContext(),
                R.string.permission_tips_some_permission_denied,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Picks a single image, passes its Uri (not a list) under "action_send_data", and also adds it
     * to the view model as a WMPhoto with the default name.
     */
    val pickPhotosLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            val bundle =
                bundleOf("action_send_data" to uri)
            requireView().findNavController()
                .navigate(
                    R.id.action_FirstFragment_to_photoSelectedFragment,
                    bundle
                )
            viewModel.addPhotoMarker(
                WMPhoto().apply {
                    this.uri = uri
                    this.name = getString(R.string.default_share_photo)
                },
            )
        }
    }

    /**
     * Works like pickPhotosLauncher but uses the document picker and adds nothing to the view
     * model.
     */
    val pickPhotosFallbackLauncherI = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {

            val bundle =
                bundleOf("action_send_data" to uri)
            requireView().findNavController()
                .navigate(
                    R.id.action_FirstFragment_to_photoSelectedFragment,
                    bundle
                )
        }
    }

    /**
     * On a grant it continues straight into the image picker; on a denial it only shows a toast.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        if (it) {
            pickPhotosLauncher.launch(PermissionHelper.ALL_IMAGE_TYPE)
        } else {
            Toast.makeText(
                requireContext(),
                R.string.permission_tips_some_permission_denied,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private val requestMediaPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                pickPhotosLauncher.launch(PermissionHelper.ALL_IMAGE_TYPE)
            } else {
                Toast.makeText(
                    requireContext(), R.string.permission_tips_some_permission_denied,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    /**
     * Fine location counts as fully granted and coarse location alone as partly denied; with
     * neither granted, the rationale dialog is shown.
     */
    private val requestLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                Toast.makeText(
                    requireContext(),
                    R.string.permission_tips_all_permission_granted,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                Toast.makeText(
                    requireContext(),
                    R.string.permission_tips_some_permission_denied,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            else -> {
                showPermissionDialog()
            }
        }
    }

    /**
     * Shows the same dialog as showPermissionDialog.
     */
    fun showPermissionRationale() = showPermissionDialog()

    fun showPermissionDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
            .setTitle(R.string.grant_permission_title).run {
                setMessage(R.string.permission_media_read_media_tips)
                setPositiveButton(R.string.tips_ok) { dialog, _ -> dialog.dismiss() }
                setCancelable(true)
            }.show()
    }

    fun onPhotoSelectFinished() = showLoadingStatus()

    /**
     * Shows the top group and hides the bottom group, which is the state used once photo selection
     * has finished.
     */
    fun showLoadingStatus() {
        binding.groupTop.visibility = View.VISIBLE
        binding.groupBottom.visibility = View.GONE
    }

    override fun initObservers() {
        // The observer is tied to the fragment's lifecycle rather than the view's. Without the
        // adLoaded check, a second ad would add the same adView to frameBottom again, and addView
        // throws when a child already has a parent.
        viewModel.statusMessage.observe(this@FirstFragment) { nativeAd ->
            if (adLoaded) return@observe
            // Only the advertiser view is registered here; the other asset views are used as
            // adView already holds them, and any that are null are skipped through ?.
            adView.advertiserView =
                adView.findViewById<TextView>(cn.calmebex.photomarker.R.id.ad_advertiser)

            // Some assets are not guaranteed to be in every NativeAd.
            (adView.headlineView as? TextView)?.text = nativeAd.headline
            adView.bodyView?.apply {
                (this as? TextView)?.text = nativeAd.body
                // isGone is set to the negation of isNotEmpty, so a non-empty body shows the view
                // and an empty one hides it; a null body leaves visibility as is. The same pattern
                // follows for the other text assets.
                nativeAd.body?.isNotEmpty()?.let { this.isGone = !it }
            }
            adView.callToActionView?.apply {
                (this as? Button)?.text = nativeAd.callToAction
                nativeAd.callToAction?.isNotEmpty()?.let { this.isGone = !it }
            }
            adView.iconView?.apply {
                (this as? ImageView)?.setImageDrawable(nativeAd.icon?.drawable)
                // The icon is hidden when it has no drawable; a null icon leaves the view's
                // visibility unchanged.
                nativeAd.icon?.let { this.isGone = it.drawable == null }

            }
            adView.priceView?.apply {
                (this as? TextView)?.text = nativeAd.price
                nativeAd.price?.isNotEmpty()?.let { this.isGone = !it }
            }
            adView.starRatingView?.apply {
                (this as? RatingBar)?.rating = nativeAd.starRating?.toFloat() ?: DEFAULT_INT_VALUE.toFloat()
                // The rating view is shown only for ratings above 0: 4.5 is shown, while 0.0 is
                // hidden.
                nativeAd.starRating?.let { this.isGone = !(it > DEFAULT_INT_VALUE) }
            }
            adView.storeView?.apply {
                (this as? TextView)?.text = nativeAd.store
                nativeAd.store?.isNotEmpty()?.let { this.isGone = !it }
            }
            adView.advertiserView?.apply {
                (this as? TextView)?.text = nativeAd.advertiser
                nativeAd.advertiser?.isNotEmpty()?.let { this.isGone = !it }
            }

            // Assets are bound first, and the ad is handed to the view afterwards.
            adView.setNativeAd(nativeAd)
            // Reveals the container and marks the ad as loaded, which blocks any later posts while
            // this view lives.
            binding.frameBottom.apply {
                this.addView(adView)
                isGone = false
                adLoaded = true
            }
        }
    }

    /**
     * Starting at 0 means the first press is always far more than 1500 ms after this time, so it
     * always shows the toast.
     */
    private var lastBackPressTime = DEFAULT_INT_VALUE.toLong()

    /**
     * Two presses less than 1500 ms apart close the activity. A press at t and another at t+1000
     * closes it; a second press at t+2000 shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        if (
            (System.currentTimeMillis() - lastBackPressTime) < 1500
        ) {
            requireActivity().finish()
        } else {
            Toast.makeText(requireContext(), R.string.tips_press_exit_again, Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        }
    }
}
