/*
 * Shows the photos chosen for watermarking as a swipeable pager with a horizontal thumbnail strip
 * below it, and keeps both on the same index. Photos reach the screen when the view model's photo
 * list is observed and passed to showPhotos. Each selected photo goes through onPaged, then
 * loadExif and resolveAddress, and ends with updatePhotoView redrawing its page. Across
 * recreation, onSaveInstanceState writes every photo as one JSON line to a cache file, and
 * restoreInstanceState reads the lines back on an IO coroutine. Permission, picker and activity
 * launchers are registered during construction, which is before the fragment starts, as
 * registerForActivityResult requires.
 */
package cn.calmebex.photomarker.ui.fragment

import app.adapter.PhotoPagerAdapter
import app.adapter.SelectedPhotoAdapter
import app.history.ActionClickListener
import app.history.WatermarkEditFragment
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment
import cn.calmebex.photomarker.ui.fragment.others.SaveTipsFragment
import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.jsonadapter.RectFAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.widget.ImageViewWM
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import androidx.activity.result.contract.ActivityResultContracts
import databinding.FragmentPhotoSelectedBinding
import location.LatLng
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bitmap.AppOptions
import app.bitmap.PermissionHelper
import app.bitmap.applyAddressWatermark
import app.bitmap.decodeBitmapUriXY
import app.bitmap.isAndroidQOrLater
import app.bitmap.isNetworkConnected
import utils.PhotoMarkLoader
import app.ui.listeners.LocationPermissionTask
import app.ui.listeners.PhotoSelectedAddMenuListener
import app.ui.listeners.PhotoSelectedClickListener
import app.ui.listeners.PhotoSelectedMenuListener
import app.ui.listeners.WaterMarkClickListener

/**
 * 选择照片列表
 */
class PhotoSelectedFragment : BaseFragment(),
    ImageViewWM.OnWaterMarkListener,
    PhotoPagerAdapter.OnPhotoChangedListener {

    /**
     * Set once the media-location tips dialog has been shown, so onPaged shows it at most once per
     * fragment instance while ACCESS_MEDIA_LOCATION is denied.
     */
    var mediaLocationAsked = false

    /**
     * Created in initView and read by the strip's scroll listener to find the first and last
     * visible thumbnails.
     */
    lateinit var selectedLayoutManager: LinearLayoutManager

    /**
     * Holds the saved photo count, later replaced by the number of lines actually parsed; initView
     * leaves the screen when a recreated fragment still has 0 here.
     */
    var restoredCount = 0

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access assumes it runs
     * inside that window.
     */
    var binding: FragmentPhotoSelectedBinding? = null

    /**
     * Index of the page shown; updated on every page selection, written as PREVIEW_INDEX and
     * clamped into range by showPhotos.
     */
    var currentIndex = 0

    val selectedAdapter: SelectedPhotoAdapter by lazy {
        SelectedPhotoAdapter()
    }

    /**
     * Lazy because requireContext needs an attached fragment; onCreate is its first access.
     */
    val pagerAdapter: PhotoPagerAdapter by lazy {
        PhotoPagerAdapter(requireContext(), this)
    }

    /**
     * Checked once on first use and then cached, so every later resolveAddress call in this
     * instance sees the same connectivity answer.
     */
    val networkAvailable: Boolean by lazy {
        isNetworkConnected(requireContext())
    }

    // 为true时才把恢复的照片列表交给viewModel
    var needRestore = true

    /**
     * Each launcher hands its result to a listener object built with this fragment and an integer
     * that the listener receives.
     */
    val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(),
        PhotoSelectedMenuListener(this, 1)::onActivityResult)

    /**
     * GetMultipleContents returns the list of content Uris the user picked.
     */
    val pickPhotos = registerForActivityResult(ActivityResultContracts.GetMultipleContents(),
        PhotoSelectedMenuListener(this, 2)::onActivityResult)

    /**
     * Launched by handleClick; the permission answer and the currently selected photo go to
     * LocationPermissionTask, run inside lifecycleScope.
     */
    val requestMediaLocation = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        lifecycleScope.launch {
            LocationPermissionTask(viewModel.selectedPhoto.value, it, this@PhotoSelectedFragment).run()
        }
    }

    /**
     * Registered during construction like the launchers above; the returned launcher is not kept
     * in a field.
     */
    init {
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            PhotoSelectedAddMenuListener(this, 2)::onActivityResult)
    }

    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        PhotoSelectedAddMenuListener(this, 0)::onActivityResult)

    /**
     * Launched by the select-photos button with the permission name that PermissionHelper returns.
     */
    val requestReadMedia = registerForActivityResult(ActivityResultContracts.RequestPermission(),
        PhotoSelectedAddMenuListener(this, 1)::onActivityResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
        // Lets the pager adapter report page content changes through onPhotoChanged.
        pagerAdapter.changedListener = this
    }

    /**
     * Informational only: the OK button just closes the dialog and requests nothing; onPaged posts
     * this when media location is denied.
     */
    fun showReadMediaTips() {
        val builder = MaterialAlertDialogBuilder(
            requireContext(),
            R.style.MaterialAlertDialog
        )

        builder.setTitle(R.string.grant_permission_title)
        builder.setMessage(R.string.permission_media_read_media_tips)
        builder.setPositiveButton(R.string.tips_ok) { _, _ ->

        }
        builder.setCancelable(true)

        builder.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching to the container, because the fragment system attaches the
        // returned view itself.
        val contentView = inflater.inflate((R.layout.fragment_photo_selected), container, false)

        binding = FragmentPhotoSelectedBinding.bind(contentView)

        return contentView
    }

    override fun initView(view: View) {
        // A recreated fragment whose restore produced no photos has nothing to show, so it
        // navigates back.
        if ((isRecreated && restoredCount == 0))
            findNavController().navigateUp()

        binding!!.ivSelectedToolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }

        // 列表adapter
        selectedLayoutManager = LinearLayoutManager(context).also { it.orientation = RecyclerView.HORIZONTAL }

        binding!!.recyclerSelectedPhotoList.adapter = selectedAdapter
        // Tapping a thumbnail jumps the pager without animation; deleting asks for confirmation,
        // and ActionClickListener receives the position on OK.
        selectedAdapter.clickListener = object : SelectedPhotoAdapter.SelectedPhotoListener {
            override fun onPhotoSelected(photo: WMPhoto, position: Int) {
                binding!!.vpSelectedPhotos.setCurrentItem(position, false)
                selectedAdapter.setSelectedPosition(position)
            }

            override fun onDeleteClicked(photo: WMPhoto, position: Int) {
                val ms = "${getString(R.string.remove_list_item_selected_photos)}:\n${photo.name}?"
                val builder = MaterialAlertDialogBuilder(
                    requireContext(),
                    R.style.MaterialAlertDialog
                )

                builder.setTitle(R.string.alert_title)
                builder.setMessage(ms)
                builder.setNegativeButton(R.string.tips_cancel) { _, _ ->
                }
                builder.setPositiveButton(R.string.tips_ok, ActionClickListener(this@PhotoSelectedFragment, position))
                builder.setCancelable(true)
                builder.show()
            }
        }
        binding!!.recyclerSelectedPhotoList.layoutManager = selectedLayoutManager
        // 显示列表两侧未显示的照片数量
        binding!!.recyclerSelectedPhotoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Counts hidden thumbnails on each side; with 10 items and visible positions 2 to 6,
            // the right label reads 3> and the left reads <2.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val lastItemPos = selectedLayoutManager.findLastVisibleItemPosition()

                // With an empty list and no visible item, lastItemPos is -1 and rightCount is 0,
                // so the right label is hidden.
                if (lastItemPos <= selectedAdapter.itemCount - 1) {
                    val rightCount = selectedAdapter.itemCount - lastItemPos - 1
                    if (rightCount == 0) {
                        binding!!.photosRight.visibility = View.INVISIBLE
                        binding!!.photosRight.text = "0"
                    } else {
                        binding!!.photosRight.visibility = View.VISIBLE
                        binding!!.photosRight.text = "$rightCount>"
                    }
                }
                val firstItemPosLeft = selectedLayoutManager.findFirstVisibleItemPosition()
                // Position 0 or -1 (no visible item) hides the left label.
                if (firstItemPosLeft > 0) {
                    binding!!.photosLeft.visibility = View.VISIBLE
                    binding!!.photosLeft.text = "<$firstItemPosLeft"
                } else {
                    binding!!.photosLeft.visibility = View.INVISIBLE
                    binding!!.photosLeft.text = "0"
                }
            }
        })

        // 底部按钮点击
        binding!!.ivActionSelectPhotos.setOnClickListener {
            requestReadMedia.launch(PermissionHelper.getSystemUImgPermission())
        }
        // 保存所有
        binding!!.actionSaveAll.setOnClickListener(PhotoSelectedClickListener(this, 1))
        binding!!.ivActionWatermark.setOnClickListener(WaterMarkClickListener(this, 1))
        binding!!.ivToolbarActionMore.setOnClickListener(PhotoSelectedClickListener(this, 2))

        binding!!.vpSelectedPhotos.adapter = pagerAdapter
        // The margin dimension is converted to whole pixels for the transformer, which adds that
        // gap between neighbouring pages.
        val pageMarginPx = resources.getDimension(R.dimen.vp_page_margin)
        val marginTransformer = MarginPageTransformer(pageMarginPx.toInt())
        // viewPage2动画
        binding!!.vpSelectedPhotos.setPageTransformer(marginTransformer)

        binding!!.vpSelectedPhotos.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Keeps title, thumbnail selection, currentIndex and the view model's selected photo
            // in step with the page now shown.
            override fun onPageSelected(position: Int) {
                val photos = pagerAdapter.photos
                // Guards against a page index past the adapter's list, which would otherwise
                // throw.
                val photo = if (!photos.isNullOrEmpty() && position < photos.size) {
                    photos[position]
                } else {
                    null
                }
                val title = photo?.name
                // An empty or missing name leaves the previous title in place.
                if (!title.isNullOrEmpty())
                    binding!!.photoTitle.text = title
                selectedAdapter.setSelectedPosition(position)
                // 滑动到相对位置
                binding!!.recyclerSelectedPhotoList.scrollToPosition(position)
                //切换photo
                currentIndex = position
                if (photo != null) {
                    viewModel.setSelectedPhoto(photo)
                }
                super.onPageSelected(position)
            }
        })
        binding!!.ivActionRulerPreview.setOnClickListener(WaterMarkClickListener(this, 2))
        binding!!.ivActionPhotoExif.setOnClickListener(PhotoSelectedClickListener(this, 3))
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // cannot outlive the binding.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            }
        )
        binding!!.ivActionAddWatermark.setOnClickListener(WaterMarkClickListener(this, 3))
        binding!!.ivActionPhotoRotate.setOnClickListener(PhotoSelectedClickListener(this, 4))
    }

    /**
     * The grant action of the media-location snackbar asks for the permission again.
     */
    fun handleClick() {
        requestMediaLocation.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    /**
     * 存储上次选择的图片data
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the count and index go into the Bundle; the photo data itself goes to a cache file,
        // one JSON object per line.
        super.onSaveInstanceState(outState)
        // Lets the asynchronous restore pass its result to the view model after recreation.
        needRestore = true
        val data = viewModel.photos.value
        if (null != data) {
            outState.putInt("SELECTED_PHOTOS_COUNT", data.size)
            outState.putInt("PREVIEW_INDEX", currentIndex)
            // 将序列化后的data存到TMP文件中
            val moshi = Moshi.Builder()
                .add(UriAdapter())
                .add(WaterMarkAdapter())
                .add(RectFAdapter())
                .build()
            // The three added adapters serialize the Uri, watermark and RectF values inside a
            // WMPhoto.
            val sp = moshi.adapter(WMPhoto::class.java)
            // FileOutputStream without append truncates the file, so it holds only the latest
            // save; three photos give three lines.
            val stream = FileOutputStream(
                File(
                    requireActivity().cacheDir,
                    "data_swap_for_photos_view_acme_photo_selected_to_save_325786_1.dat"
                )
            )
            // The live watermark lists and rects are copied into the saved fields first, because
            // restoreInstanceState rebuilds the live lists from those fields.
            for (photo in data) {
                photo.allWatermarks = photo.textWatermarks.toList()
                photo.savedImageWatermarks = photo.imageWatermarks
                photo.savedRects = photo.occupiedRects
                val str = sp.toJson(photo) + "\n"
                stream.write(str.toByteArray(Charsets.UTF_8))
            }
            stream.close()
        } else {
            // A zero count makes restoreInstanceState publish an empty list instead of reading the
            // file.
            outState.putInt("SELECTED_PHOTOS_COUNT", 0)
        }
    }

    /**
     * restore previously selected photos from savedInstanceState
     */
    override fun restoreInstanceState(savedInstanceState: Bundle) {
        // getInt returns 0 when a key is absent, so a Bundle without these keys goes down the
        // empty path with index 0.
        val count = savedInstanceState.getInt("SELECTED_PHOTOS_COUNT")
        currentIndex = savedInstanceState.getInt("PREVIEW_INDEX")
        if (count > 0) {
            restoredCount = count
            // File reading, JSON parsing and bitmap decoding run on the IO dispatcher; only the
            // final publish switches to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val pickedList = ArrayList<WMPhoto>()
                val file = File(
                    requireActivity().cacheDir,
                    "data_swap_for_photos_view_acme_photo_selected_to_save_325786_1.dat"
                )
                // A missing file leaves pickedList empty, so restoredCount ends at 0.
                if (file.exists()) {
                    val moshi = Moshi.Builder()
                        .add(UriAdapter())
                        .add(WaterMarkAdapter())
                        .add(RectFAdapter())
                        .build()
                    val sp = moshi.adapter(WMPhoto::class.java)
                    // Every line is parsed independently; a malformed or empty line is skipped by
                    // the catches below, and the remaining lines still load.
                    FileInputStream(file).bufferedReader().use { reader ->
                        for (line in reader.lineSequence()) {
                            try {
                                val obj = sp.fromJson(line)
                                if (null != obj) {
                                    // The deserialized live lists are discarded and rebuilt from
                                    // the saved copies written by onSaveInstanceState.
                                    obj.textWatermarks.clear()
                                    obj.allWatermarks?.let {
                                        obj.textWatermarks.addAll(it)
                                    }
                                    obj.occupiedRects.clear()
                                    obj.savedRects?.let {
                                        obj.occupiedRects.addAll(it)
                                    }
                                    // Half the bounds size, e.g. 1000 x 800 bounds gives 500 and
                                    // 400, passed as the two integer arguments of
                                    // decodeBitmapUriXY.
                                    val centerX: Float = obj.bounds.width() / 2
                                    val centerY: Float = obj.bounds.height() / 2
                                    obj.imageWatermarks.clear()
                                    val imageMarksData = obj.savedImageWatermarks
                                    if (imageMarksData != null) {
                                        obj.imageWatermarks.addAll(imageMarksData)
                                        for (mark in obj.imageWatermarks) {
                                            // Only marks without a bitmap are decoded, and each
                                            // such mark must carry a non-null imageUri.
                                            if (mark.insertBitmap == null)
                                                mark.insertBitmap = decodeBitmapUriXY(
                                                    requireContext().contentResolver,
                                                    mark.imageUri!!,
                                                    true,
                                                    1f,
                                                    centerX.toInt(),
                                                    centerY.toInt()
                                                )
                                        }
                                    }
                                    pickedList.add(obj)
                                }
                            } catch (e: JsonDataException) {
                                // 跳过无法解析的行
                            } catch (e: EOFException) {
                            } catch (e: JsonEncodingException) {
                            }
                        }
                    }
                }
                // restoredCount becomes the parsed count, which is lower than the saved count when
                // lines were skipped; the list is published only while needRestore is true.
                withContext(Dispatchers.Main) {
                    restoredCount = pickedList.size
                    if (needRestore) {
                        viewModel.setPhotos(pickedList)
                    }
                }
            }
        } else {
            // An empty list reaches showPhotos, which ignores it and leaves the loading state
            // showing.
            viewModel.setPhotos(emptyList())
        }
    }

    /**
     * Both observers use the fragment as lifecycle owner; a non-null photo list goes to
     * showPhotos, and a non-null selected photo goes to onPaged.
     */
    @SuppressLint("RestrictedApi")
    override fun initObservers() {
        // 订阅照片选择结果
        viewModel.photos.observe(this) { photos ->
            if (photos != null) {
                showPhotos(photos)
            }
        }

        viewModel.selectedPhoto.observe(this) { photo ->
            if (photo != null) {
                onPaged(photo)
            }
        }

        // A watermark change resets the save status to Idle, which reloads the current photo.
        viewModel.saveStatus.observe(this, PhotoSelectedMenuListener(this, 1))
    }

    /**
     * 读取照片exif并解析地址水印
     */
    fun onPaged(photo: WMPhoto) {
        // On Android Q and later with showAddress, EXIF is loaded and the address resolved only
        // when ACCESS_MEDIA_LOCATION is granted; if it is denied, the photo is not resolved at all
        // and the tips dialog may appear instead.
        if (photo.showAddress) {
            if (isAndroidQOrLater()) {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_MEDIA_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    lifecycleScope.launch {
                        val exif = photo.exifInterface
                        if (exif != null) {
                            // Cached EXIF without coordinates is read again, because loadExif can
                            // then use the original Uri to get location tags.
                            if (exif.latLong == null) {
                                loadExif(photo)
                            }
                        } else
                            loadExif(photo)
                        resolveAddress(photo, AppOptions.locationType)
                    }
                } else if (!mediaLocationAsked) {
                    mediaLocationAsked = true
                    // Posting to the pager's queue delays the dialog until the current UI pass has
                    // finished.
                    binding!!.vpSelectedPhotos.post {
                        showReadMediaTips()
                    }
                }
            } else {
                // Before Android Q there is no media-location permission, so the same
                // load-and-resolve runs unconditionally.
                lifecycleScope.launch {
                    val exif = photo.exifInterface
                    if (exif != null) {
                        if (exif.latLong == null) {
                            loadExif(photo)
                        }
                    } else
                        loadExif(photo)
                    resolveAddress(photo, AppOptions.locationType)
                }
            }
        } else {
            // Without showAddress there is no permission check and EXIF is read only if it is not
            // cached.
            lifecycleScope.launch {
                loadExif(photo)
                resolveAddress(photo, AppOptions.locationType)
            }
        }
    }

    /**
     * Reads EXIF through the content resolver and caches it on the photo; does nothing when EXIF
     * is cached, unless the address is needed and the cache has no coordinates.
     */
    fun loadExif(photo: WMPhoto) {
        if (photo.exifInterface == null) {
            var photoUri = photo.uri
            // setRequireOriginal asks MediaStore for the unredacted file, so location tags are
            // kept; it is only used when the address is needed and the permission is granted.
            if (isAndroidQOrLater() && photo.showAddress &&
                requireContext().checkSelfPermission(
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // 需要检查ACCESS_MEDIA_LOCATION权限
                photoUri = MediaStore.setRequireOriginal(photoUri)
            }
            try {
                val stream = activity?.contentResolver?.openInputStream(photoUri)
                // A null stream stores null EXIF; ExifInterface reads the tags from the stream,
                // which is then closed.
                photo.exifInterface = if (stream == null) null else ExifInterface(stream)
                stream?.close()
            } catch (e: Exception) {
                try {
                    // Only a failure whose text mentions ACCESS_MEDIA_LOCATION is retried with the
                    // plain Uri; any other exception leaves exifInterface unchanged.
                    if (e.toString().indexOf("ACCESS_MEDIA_LOCATION") != -1) {
                        val stream = requireContext().contentResolver.openInputStream(photo.uri)
                        photo.exifInterface = if (stream != null) ExifInterface(stream) else null
                        stream?.close()
                    }
                } catch (notFound: FileNotFoundException) {
                    // 文件不存在时不读取exif
                }
            }
        } else if (isAndroidQOrLater() && photo.showAddress) {
            // 去掉权限的已获取经度纬度信息
            if (photo.exifInterface!!.latLong == null &&
                requireContext().checkSelfPermission(
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Cached EXIF without coordinates is re-read through the original Uri; a null
                // stream replaces the cache with null.
                val uri = MediaStore.setRequireOriginal(photo.uri)
                try {
                    val stream = activity?.contentResolver?.openInputStream(uri)
                    photo.exifInterface = if (stream == null) null else ExifInterface(stream)
                    stream?.close()
                } catch (e: Exception) {
                    if (e.toString().indexOf("ACCESS_MEDIA_LOCATION") != -1) {
                        val stream = requireContext().contentResolver.openInputStream(photo.uri)
                        photo.exifInterface = if (stream != null) ExifInterface(stream) else null
                        stream?.close()
                    }
                }
            }
        }
    }

    /**
     * 根据照片的经纬度填充地址水印
     */
    suspend fun resolveAddress(photo: WMPhoto, mode: Int) {
        // Loads the photo's marks through PhotoMarkLoader, then fills its address watermark inside
        // the labelled block, where return@resolve jumps straight to the redraw check.
        PhotoMarkLoader.initMarks(photo)
        PhotoMarkLoader.initAddressMark(photo)
        PhotoMarkLoader.loadMarks(photo, requireContext())

        var job: Job? = null
        if (photo.showAddress) run resolve@{
            val addressWatermark = photo.addressWatermark
            if (addressWatermark == null) {
                // A photo without an address mark gets a new one with empty text; one that already
                // has coordinates and text is left as is.
                photo.addressWatermark = AddressWaterMark().also { it.text = "" }
            } else if (addressWatermark.latLng != null && addressWatermark.text.isNotEmpty()) {
                // 地址已解析
                return@resolve
            }
            val mark = photo.addressWatermark!!
            val exif = photo.exifInterface
            // Without EXIF coordinates the block falls through to the no-address text at the end,
            // disabling the mark.
            if (exif != null && exif.latLong != null) {
                val latLong = photo.exifInterface?.latLong
                val latLonPoint = if (latLong != null) {
                    // ExifInterface.getLatLong returns latitude at index 0 and longitude at index
                    // 1, so [31.2, 121.5] becomes LatLng(31.2, 121.5).
                    val longitude = latLong[1]
                    val latitude = photo.exifInterface!!.latLong?.get(0)!!
                    LatLng(latitude, longitude)
                } else {
                    null
                }
                val icon = BitmapFactory.decodeResource(
                    requireContext().resources,
                    AppOptions.addressIconRes
                )
                mark.iconBitmap = icon
                mark.showIcon = photo.showAddressIcon
                mark.enabled = photo.showAddress
                mark.wmType = 1
                mark.latLng = latLonPoint
                if (latLonPoint != null) {
                    if (networkAvailable) {
                        // Mode 1 geocodes in a GlobalScope job that redraws the page itself; every
                        // other mode waits for the answer on the IO dispatcher inside this
                        // coroutine.
                        if (mode == 1) {
                            // 在后台解析地址
                            job = GlobalScope.launch {
                                val pointMark = photo.addressWatermark!!
                                try {
                                    val allAddress = Geocoder(requireContext(), Locale.getDefault())
                                        .getFromLocation(latLonPoint.latitude, latLonPoint.longitude, 1)
                                    // Geocoder is asked for at most one result; an empty answer
                                    // falls back to the point's string form as text.
                                    if (!allAddress.isNullOrEmpty()) {
                                        pointMark.text = ""
                                        applyAddressWatermark(pointMark, allAddress[0])
                                    } else {
                                        pointMark.text = latLonPoint.toString()
                                    }
                                } catch (e: IOException) {
                                    pointMark.latLng = null
                                    pointMark.enabled = false
                                }
                                updatePhotoView(photo)
                            }
                            return@resolve
                        }
                        try {
                            val allAddress = withContext(Dispatchers.IO) {
                                Geocoder(requireContext(), Locale.getDefault())
                                    .getFromLocation(latLonPoint.latitude, latLonPoint.longitude, 1)!!
                            }
                            if (allAddress.isNotEmpty()) {
                                // 选第一个地址
                                mark.text = ""
                                applyAddressWatermark(mark, allAddress[0])
                            } else
                                mark.text = latLonPoint.toString()
                        } catch (e: IOException) {
                            mark.latLng = null
                            mark.enabled = false
                            // The error text keeps the coordinates after the service error
                            // message.
                            mark.text = getString(R.string.error_wm_address_service) + ":" + latLonPoint
                        }
                    } else {
                        // Without a network at the first check, no lookup is attempted and the
                        // mark shows the no-network message.
                        mark.latLng = null
                        mark.enabled = false
                        mark.text = requireContext().getString(R.string.error_wm_no_network)
                    }
                    return@resolve
                }
            }
            mark.latLng = null
            mark.enabled = false
            mark.text = requireContext().getString(R.string.error_wm_no_address)
        }
        // job is set only on the mode-1 path, where the background job redraws; on every other
        // path the page is refreshed here.
        if (job == null) {
            lifecycleScope.launch {
                updatePhotoView(photo)
            }
        }
    }

    /**
     * Runs on Main because it touches the adapter; indexOf gives -1 when the list is null or the
     * photo is no longer in it, and then nothing is redrawn.
     */
    suspend fun updatePhotoView(photo: WMPhoto) {
        withContext(Dispatchers.Main) {
            val index = pagerAdapter.photos?.indexOf(photo) ?: -1
            if (index >= 0) {
                pagerAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The pager reports a finished page load; only a photo whose uri matches the selected photo is
     * marked loaded, which saveAll checks.
     */
    override fun onPhotoChanged(photo: WMPhoto) {
        val currentPhoto = viewModel.selectedPhoto.value
        if (null != currentPhoto) {
            // 添加水印图片加载完成后的通知
            if (photo.uri == currentPhoto.uri) {
                currentPhoto.loaded = true
            }
        }
    }

    /**
     * Paging is turned off while a watermark is being touched, so dragging a mark does not swipe
     * to another photo.
     */
    override fun onMarkTouched(mark: WaterMark?, touching: Boolean) {
        binding!!.vpSelectedPhotos.isUserInputEnabled = !touching
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept; binding is rebuilt in the next
        // onCreateView.
        binding = null
    }

    /**
     * Called at the end of showPhotos to swap the loading group for the main content.
     */
    fun showMainView() {
        binding!!.groupSelectMain.visibility = View.VISIBLE
        binding!!.groupSelectFragmentLoadingStatus.visibility = View.GONE
    }

    /**
     * The mark is set on the view model before the editor opens; the tag lookup reuses an existing
     * dialog, and isAdded prevents showing it twice.
     */
    override fun onMarkClicked(mark: WaterMark?) {
        mark?.let {
            // 打开ImageWaterMark图片源选择
            if (mark is ImageWaterMark) {
                viewModel.setWatermark(mark)
                val fm = parentFragmentManager
                try {
                    val fg = fm.findFragmentByTag(
                        "ImageWaterMarkEditFragment"
                    ) as? DialogFragment
                    val dialogFragment = (fg ?: ImageWaterMarkEditFragment())

                    if (dialogFragment.isAdded.not()) {
                        dialogFragment.show(fm, "ImageWaterMarkEditFragment")
                    }

                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            } else {
                viewModel.setWatermark(mark)
                val fm = parentFragmentManager
                try {
                    val fg = fm.findFragmentByTag(
                        "WatermarkEditFragment"
                    ) as? DialogFragment
                    val dialogFragment = (fg ?: WatermarkEditFragment().apply {
                        arguments = Bundle()
                    })

                    if (dialogFragment.isAdded.not()) {
                        dialogFragment.show(fm, "WatermarkEditFragment")
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // 保存所有文件
    fun saveAll() {
        // Every photo is marked disabled before the decision, whichever path follows.
        val photos = viewModel.photos.value
        val args = Bundle()
        if (photos != null && photos.isNotEmpty()) {
            photos.forEach {
                it.enabled = false
            }
        }

        // Saving goes straight to the saved screen only when every photo has loaded; otherwise a
        // tips dialog is shown first.
        val needShowSaveAlert = !photos.isNullOrEmpty() && !photos.all { it.loaded }

        if (!needShowSaveAlert) {
            args.putBoolean("APPLY_ALL", false)
            findNavController()
                .navigate(R.id.action_photoSelectedFragment_to_photoSavedFragment, args)
        } else {
            // 弹窗
            val fm = childFragmentManager
            try {
                val fg = fm.findFragmentByTag(
                    "SaveTipsFragment"
                ) as? DialogFragment
                val dialogFragment = (fg ?: SaveTipsFragment().apply {
                    arguments = Bundle()
                })
                if (dialogFragment.isAdded.not()) {
                    dialogFragment.show(fm, "SaveTipsFragment")
                }

            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据返回的结果更新照片集合
     */
    fun showPhotos(pickedList: List<WMPhoto>) {
        // An empty list is ignored, so the loading group stays visible.
        if (pickedList.isNotEmpty()) {
            pagerAdapter.photos = pickedList
            pagerAdapter.notifyDataSetChanged()
            // currentIndex comes from restore or the last page; after a removal it may be past the
            // end, so it is kept within pickedList.
            if (currentIndex >= pickedList.size) currentIndex = pickedList.size - 1
            binding!!.vpSelectedPhotos.setCurrentItem(currentIndex, false)
            onPaged(pickedList[currentIndex])
            viewModel.setSelectedPhoto(pickedList[currentIndex])

            // 上次的currentItem
            selectedAdapter.photos = pickedList
            selectedAdapter.notifyDataSetChanged()
            val albumName = pickedList[currentIndex].name

            if (albumName.isNotEmpty())
                binding!!.photoTitle.text = albumName
            // Posted so the full range is rebound after the strip has laid out the new list,
            // refreshing every thumbnail's selected state.
            binding!!.recyclerSelectedPhotoList.post {
                selectedAdapter.notifyItemRangeChanged(0, pickedList.size)
            }
            // 重新加载后，滑动到对应的当前项
            selectedAdapter.setSelectedPosition(currentIndex)
            binding!!.recyclerSelectedPhotoList.scrollToPosition(currentIndex)
            showMainView()
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
