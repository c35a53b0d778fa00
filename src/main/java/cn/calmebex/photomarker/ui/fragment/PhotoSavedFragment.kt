/*
 * Shows the photos of a watermark save in a three-column grid, and on tap hands the same list to a
 * ViewPager2 for page-by-page viewing, moving between the two with MotionLayout transitions.
 * resolveAddress sets up a photo's default marks and address text and ends by returning
 * showWMMode's job, which prepares shaders and then calls runWatermarkSave on the IO dispatcher.
 * savingJob, savedCount and savedTotal track a running save, so back presses and cancelSaving can
 * decide whether to leave or show the saved state. saveHistory writes a JSON record of the view
 * model's selected photo into an app-private folder, and embedInvisibleWatermark passes pixels
 * through the native library loaded by the companion object. The grid items survive recreation as
 * one JSON line per item in a cache file, written in onSaveInstanceState and read back in
 * restoreInstanceState.
 */
package cn.calmebex.photomarker.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.MarginPageTransformer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.jsonadapter.RectFAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.SavedPhotoType
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WMPhotoHistory

import app.ui.listener.DialogClickListener
import app.ui.listener.FragmentCallback
import app.ui.listener.MultiCallback
import app.ui.listeners.AddressWaterMarkCoroutine
import app.ui.listeners.DismissDialogListener2
import app.ui.listeners.IsFileFilter
import app.ui.listeners.PhotoNameComparator
import app.ui.listeners.PhotoPagerScrollRunnable
import app.ui.listeners.PhotoSavedErrorHandler
import app.ui.listeners.PhotoSharingClickListener
import app.ui.listeners.savePhotoContinuation
import app.ui.listeners.startObserverContinuation

import app.history.viewmodel.MainViewModel

import app.bitmap.AppOptions
import app.bitmap.applyAddressWatermark
import app.bitmap.isChineseLocale
import app.bitmap.isNetworkConnected
import utils.PhotoMarkLoader
import app.bitmap.decodeBitmapUriXY
import app.bitmap.getWMShader

import base.BaseFragment

import com.amap.api.services.core.LatLonPoint
import kotlinx.coroutines.CoroutineScope
import location.LatLng

import clicks.BackClickListener

import adapters.PhotoPagerAdapter
import app.adapter.SavedPhotoAdapter

import app.view.binding.MainMotionBinding

import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSavedFragment : BaseFragment(), PhotoPagerAdapter.FragmentContract {

  companion object {
    const val ZERO = 0

    /**
     * Loads the native library when the class is first initialised, which must happen before
     * addInvisibleWatermark is called; a missing library throws UnsatisfiedLinkError here.
     */
    init {
      System.loadLibrary("opencv-lib")
    }
  }

  /**
   * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that window,
   * so every member that touches views must run only while the view exists.
   */
  private var _binding: MainMotionBinding? = null
  val binding get() = _binding!!

  /**
   * Its items are the source for the pager pages and for the cache file written in
   * onSaveInstanceState.
   */
  val adapter by lazy { SavedPhotoAdapter() }
  val pagerAdapter by lazy { PhotoPagerAdapter(this) }
  /**
   * Checked once on first use and then kept, so a later change in connectivity does not switch
   * geocoding on or off for this fragment.
   */
  private val geocodeEnabled by lazy { isNetworkConnected(requireContext()) }

  /**
   * initView uses it to choose between the share image and the button; it is stored across
   * recreation under SAVE_STATUS.
   */
  @JvmField var saveStatus = true
  /**
   * Kept in tap order; onPhotoClicked adds a URI on select and removes every matching entry on
   * deselect.
   */
  @JvmField val selectedUris = ArrayList<Uri>()

  /**
   * Decoded once on first use and shared as the icon of every address watermark that
   * resolveAddress sets up.
   */
  private val defaultBitmap by lazy {
    BitmapFactory.decodeResource(requireContext().resources, AppOptions.addressIconRes)
  }

  /**
   * Set in onCreate to filesDir plus /wm_history; saveHistory lists and writes files there.
   */
  private var historyDir = ""

  /**
   * Restored from IS_SAVED only while still below 1; cancelSaving adds it to savedCount to decide
   * whether anything was saved.
   */
  @JvmField var savedTotal = 0

  @JvmField var applyAll = false

  private var lastSavedCount = 0
  /**
   * While this job is active, a back press asks for confirmation instead of leaving; cancelSaving
   * cancels it.
   */
  @JvmField var savingJob: Job? = null
  @JvmField var savedCount = 0
  // The number of photos in the running save; FragmentCallback writes it as pendingCount and
  // MultiCallback reads it as targetCount.
  @JvmField var totalPhotos = 0


  /**
   * Replaced in onCreate by a localised name when isChineseLocale returns true.
   */
  @JvmField var folderName = "PhotoMarker_WatermarkedPicturesFolder"

  // Native: embeds the text into the pixels; the result holds width and height at indexes 0 and 1, pixels from index 2
  external fun addInvisibleWatermark(imgData: IntArray, width: Int, height: Int, text: String): IntArray?

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = MainMotionBinding.inflate(inflater, container, false)

    return binding.getRoot()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments are read only on first creation; after recreation applyAll comes from
    // restoreInstanceState instead.
    if (savedInstanceState == null) {
      arguments?.let { args ->
        applyAll = args.getBoolean("APPLY_ALL")
      }
    }
    historyDir = requireContext().filesDir.absolutePath + "/wm_history"
    // Creates the folder up front so saveHistory can list it; a failed mkdirs is ignored here, and
    // saveHistory checks again before writing.
    File(historyDir).let { if (!it.exists()) it.mkdirs() }

    if (isChineseLocale()) {
      folderName = "图忆水印_水印图文件存储目录"
    }

  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
  }

  override fun onBackPressed() {
    // The first matching case wins: a visible pager is closed by replaying the created transition,
    // a running save asks for confirmation, otherwise the fragment navigates up. Example: pressing
    // back with the pager open during a save only closes the pager, with no dialog.
    when {
      (binding.pager as View).visibility == View.VISIBLE -> {
        (binding.motionLayout as MotionLayout).setTransition(R.id.transition_fragment_saved_created)
        (binding.motionLayout as MotionLayout).transitionToEnd()
      }

      savingJob?.isActive == true && isAdded -> {
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
        builder.setTitle(R.string.alert_title)
        builder.setMessage(R.string.saving_cancel_alert_msg)
        builder.setNegativeButton(R.string.tips_cancel, DismissDialogListener2.INSTANCE)
        builder.setPositiveButton(R.string.tips_ok, DialogClickListener(this))
        // The dialog can only be left through its buttons; the positive one hands the fragment to
        // DialogClickListener.
        builder.setCancelable(false)
        builder.show()
      }

      else -> findNavController().navigateUp()
    }
  }

  /**
   * Starts on the created transition so the grid shows first, then wires grid, pager and buttons,
   * and picks the bottom control from saveStatus.
   */
  override fun initView(view: View) {
    (binding.motionLayout as MotionLayout).setTransition(R.id.transition_fragment_saved_created)
    (binding.motionLayout as MotionLayout).transitionToEnd()
    val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
    binding.titleText.text = getString(R.string.saved_title)
    adapter.listener = object : SavedPhotoAdapter.SavedPhotoListener {
      // Copies the grid items into the pager, resets every page index to 0 keyed by URI, and posts
      // the scroll to index so it runs on a later main-thread pass rather than inside this call.
      override fun onPhotoAction(view: String, index: Int) {
        (binding.motionLayout as MotionLayout).setTransition(R.id.transition_fragment_saved_photo_view)
        (binding.motionLayout as MotionLayout).transitionToEnd()
        // A snapshot copy, so later changes to adapter.items do not alter the pages.
        val list = adapter.items.toList()
        pagerAdapter.pageIndexes.clear()
        pagerAdapter.pages = list
        list.forEach {
          pagerAdapter.pageIndexes[it.uri] = 0
        }
        pagerAdapter.notifyDataSetChanged()
        (binding.pager as View).post(PhotoPagerScrollRunnable(this@PhotoSavedFragment, index))
      }

      override fun onPhotoClicked(savedPhoto: SavedPhotoType) {
        if (savedPhoto.isSelected) {
          selectedUris.add(Uri.parse(savedPhoto.uri))
        } else {
          // Compares trimmed URI strings with the raw item string, so duplicates left by repeated
          // selection are all removed together.
          selectedUris.removeAll { it.toString().trim() == savedPhoto.uri }
        }
      }
    }

    (binding.recyclerView as RecyclerView).layoutManager = layoutManager
    (binding.recyclerView as RecyclerView).adapter = adapter

    (binding.button as View).setOnClickListener(PhotoSharingClickListener(this, 0))

    (binding.imageButton as View).setOnClickListener(BackClickListener(this))

    (binding.imageView as View).setOnClickListener(PhotoSharingClickListener(this, 1))

    (binding.pager as ViewPager2).adapter = pagerAdapter

    val marginPx =
      resources.getDimension(cn.calmebex.photomarker.R.dimen.vp_page_margin).toInt()
    val pageTransformer = MarginPageTransformer(marginPx)
    (binding.pager as ViewPager2).setPageTransformer(pageTransformer)



    // A false saveStatus means the save has not been shown yet: the share image is hidden and the
    // button shown instead.
    if (saveStatus) {
      showSavedState()
    } else {
      (binding.imageView as View).visibility = View.GONE
      (binding.button as View).visibility = View.VISIBLE
    }
  }

  /**
   * The Bundle holds only the count and flags, while the items go to a fixed cache file, one JSON
   * line each. A count of 0 writes no file, so restoreInstanceState skips reading. Example: 3
   * items give a 3-line file and PHOTO_STATE_SAVE_COUNT 3.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    val count = adapter.itemCount
    if (count > 0) {
      val moshi: Moshi = Moshi.Builder().build()
      val jsonAdapter = moshi.adapter(SavedPhotoType::class.java)
      val cacheFile = File(
        requireActivity().cacheDir,
        "data_swap_for_photos_view_calmebex_photo_save_78569_1.dat",
      )
      val outputStream = FileOutputStream(cacheFile)
      // Runs before serialising, so whatever it changes on the items is what gets written.
      adapter.removeStatus()
      adapter.items.toList().forEach {
        // The trailing newline keeps each item on its own line for useLines during restore.
        outputStream.write("${jsonAdapter.toJson(it)}\n".toByteArray())
      }
      outputStream.close()
    }
    outState.putInt("PHOTO_STATE_SAVE_COUNT", count)
    outState.putBoolean("APPLY_ALL", applyAll)
    outState.putBoolean("SAVE_STATUS", saveStatus)
    outState.putInt("IS_SAVED", savedTotal)
  }

  /**
   * Flags come back first. savedTotal is taken from the Bundle only when nothing has been counted
   * yet, so a value already raised in this instance is kept. viewModel.requestCrop runs after the
   * items are rebuilt, or at once when the count is 0.
   */
  override fun restoreInstanceState(savedInstanceState: Bundle) {
    applyAll = savedInstanceState.getBoolean("APPLY_ALL")
    saveStatus = savedInstanceState.getBoolean("SAVE_STATUS")
    if (savedTotal < 1) {
      savedTotal = savedInstanceState.getInt("IS_SAVED")
    }
    val count = savedInstanceState.getInt("PHOTO_STATE_SAVE_COUNT")
    if (count > 0) {
      adapter.items.clear()
      val cacheFile = File(
        requireActivity().cacheDir,
        "data_swap_for_photos_view_calmebex_photo_save_78569_1.dat",
      )
      // If the cache file is gone, the items stay cleared and requestCrop is skipped.
      if (!cacheFile.exists()) return
      val moshi: Moshi = Moshi.Builder().build()
      val jsonAdapter = moshi.adapter(SavedPhotoType::class.java)
      // useLines closes the reader after the last line; a line that fails to parse is dropped and
      // reading goes on, so one bad line loses only that item.
      cacheFile.inputStream().bufferedReader().useLines { seq ->
        seq.forEach { line ->
          try {
            jsonAdapter.fromJson(line)?.let { item ->
              adapter.addItem(item)
            }
          } catch (e: JsonDataException) {
            // 吃掉这个异常，不崩溃
          } catch (e: EOFException) {
            // 同样吃掉
          } catch (e: JsonEncodingException) {
            // 同样吃掉
          }
        }
      }
    }
    viewModel.requestCrop()
  }

  /**
   * The fragment itself is the lifecycle owner, so delivery follows the fragment's lifecycle
   * rather than the view's; MultiCallback receives actions and FragmentCallback receives photo
   * lists.
   */
  override fun initObservers() {
    @Suppress("UNCHECKED_CAST")
    viewModel.action.observe(this, MultiCallback(this) as Observer<MainViewModel.PhotoAction>)
    @Suppress("UNCHECKED_CAST")
    viewModel.photos.observe(this, FragmentCallback(this) as Observer<List<WMPhoto>>)
  }

  /**
   * Children are cancelled before their parent, then the scope's children, and only then does the
   * count pick the exit. Example: savedTotal 0 and savedCount 2 sum to 2, so a toast and the saved
   * state follow instead of navigating up.
   */
  fun cancelSaving() {
    if (savingJob != null && savingJob!!.isActive) {
      savingJob!!.children.forEach { it.cancel() }
      savingJob!!.cancel()
    }
    // Cancels every job of the lifecycle scope, which also stops jobs started by showWMMode, and
    // keeps the scope for later launches.
    lifecycleScope.coroutineContext.cancelChildren()
    if (savedTotal + savedCount < 1) {
      findNavController().navigateUp()
    } else {
      Toast.makeText(context, R.string.tips_cancel_saving, Toast.LENGTH_SHORT).show()
      showSavedState()
    }
  }

  // Hides the loading overlay; generateImage calls it from a background thread when a photo fails.
  class LoadingHelper(private val view: View) {
    fun hide() {
      view.post { view.visibility = View.GONE }
    }
  }

  /**
   * Builds a new helper each call and reads binding, so it must be called while the view exists.
   */
  fun loadingHelper() = LoadingHelper(binding.progressBar as View)

  /**
   * Switches to the share image, marks the save as shown, and asks the view model to requestCrop
   * again.
   */
  internal fun showSavedState() {
    (binding.imageView as View).visibility = View.VISIBLE
    (binding.button as View).visibility = View.GONE
    saveStatus = true
    adapter.removeStatus()
    viewModel.requestCrop()
  }

  /**
   * Moves savePhotoContinuation onto Dispatchers.IO and suspends the caller until it returns.
   */
  internal suspend fun runWatermarkSave(item: WMPhoto) {
    withContext(Dispatchers.IO) { savePhotoContinuation(item, this@PhotoSavedFragment) }
  }

  internal fun saveHistory(uri: Uri) {
    val names = ArrayList<String>()
    File(historyDir).walkTopDown().maxDepth(1).filter(IsFileFilter.INSTANCE as (File) -> Boolean).forEach {
      names.add(it.name)
    }
    // Keeps the history folder small: past 20 entries the oldest unedited one is removed
    if (names.size > 20) {
      // Matches names of four __-separated number parts whose last part is one digit, the form
      // saveHistory writes. Example: 1080__1920__123__0 matches.
      val regex = Regex("\\d+__\\d+__\\d+__\\d")
      val matched = names.filter { regex.matches(it) }
      if (matched.isNotEmpty()) {
        // Only names whose last part is 0 are removal candidates; after sorting with
        // PhotoNameComparator the first is deleted, and the second is tried only if that delete
        // fails.
        val unedited = matched.filter { it.split("__")[3] == "0" }.toMutableList()
        if (unedited.size > 1) {
          unedited.sortWith(PhotoNameComparator<String>())
        }
        if (unedited.isNotEmpty() && !File(historyDir + "/" + unedited[0]).delete() && unedited.size > 1) {
          File(historyDir + "/" + unedited[1]).delete()
        }
      } else {
        // When no name has the expected form, every listed file in the folder is deleted.
        for (name in names) {
          File(historyDir + "/" + name).delete()
        }
      }
    }
    val moshi: Moshi = Moshi.Builder()
      .add(UriAdapter())
      .add(WaterMarkAdapter())
      .add(RectFAdapter())
      .build()
    val jsonAdapter = moshi.adapter(WMPhoto::class.java)
    val photo = viewModel.selectedPhoto.value
    if (photo != null) {
      // Copies the live lists into their saved fields before serialising, so the JSON holds the
      // text watermarks, image watermarks and rects as they are now.
      photo.allWatermarks = photo.textWatermarks.toList()
      photo.savedImageWatermarks = photo.imageWatermarks.toMutableList()
      photo.savedRects = photo.occupiedRects.toList()
      val photoJson = jsonAdapter.toJson(photo)
      // Bounds are truncated to whole pixels. Example: bounds 1080.6 by 1920 give 1080__1920__
      // followed by the current millis and __0.
      val fileName = photo.bounds.width().toInt().toString() + "__" +
        photo.bounds.height().toInt() + "__" + System.currentTimeMillis() + "__0"
      val historyFolder = File(historyDir)
      if (!historyFolder.exists()) {
        historyFolder.mkdirs()
      }
      // The photo JSON is nested as a string inside the record, so a plain Moshi without the
      // custom adapters can write the record.
      val history = WMPhotoHistory(uri.toString(), photoJson)
      val moshiHistory: Moshi = Moshi.Builder().build()
      val historyAdapter = moshiHistory.adapter(WMPhotoHistory::class.java)
      val historyJson = historyAdapter.toJson(history)
      if (historyFolder.exists()) {
        File(historyDir + "/" + fileName).writeText(historyJson)
      }
    }
  }

  /**
   * Returns a new bitmap built from the native result when it reports a nonzero width and height;
   * otherwise it notifies the view model and returns the input. Nothing is embedded when the main
   * watermark is missing or its text is empty.
   */
  internal fun embedInvisibleWatermark(bitmap: Bitmap, item: WMPhoto): Bitmap {
    if (item.mainWatermark != null && item.mainWatermark!!.displayText.isNotEmpty()) {
      val width: Int = bitmap.width
      val height: Int = bitmap.height
      try {
        // Allocates width * height ints at once; an OutOfMemoryError here or in the native call is
        // caught and handled like a failed result.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val updatedBuffer = addInvisibleWatermark(
          pixels, width, height, item.mainWatermark!!.displayText.toString()
        )
        val newWidth = updatedBuffer?.get(0)
        val newHeight = updatedBuffer?.get(1)
        if (newWidth != null && newHeight != null && newWidth != 0 && newHeight != 0) {
          val newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
          // Reads from offset 2 with stride newWidth, skipping the two size entries. Example: a 2
          // by 2 result is laid out as 2, 2, then four pixels.
          newBitmap.setPixels(
            updatedBuffer, 2, newWidth, 0, 0,
            newWidth, newHeight
          )

          return newBitmap
        } else {
          viewModel.onInvisibleWatermarkFailed()
          Log.i("calmebex", "OutOfMemoryError: Add Invisible Watermark.")
        }
      } catch (_: OutOfMemoryError) {
        viewModel.onInvisibleWatermarkFailed()
        Log.i("calmebex", "OutOfMemoryError: Add Invisible Watermark.")
      }
    }
    return bitmap
  }

  /**
   * options must already hold outWidth and outHeight. With compression on, the longer side is
   * capped at 1500; otherwise a generatePhotoRatio below 100 scales by that percentage. Example:
   * 3000 by 2000 with compression passes 1500 / 3000 = 0.5, and ratio 80 without it passes 0.8. IO
   * or argument errors return null.
   */
  suspend fun loadScaledBitmap(
    context: Context, item: WMPhoto, options: BitmapFactory.Options,
  ): Bitmap? {
    val resolver = context.contentResolver
    return try {
      val bitmap = when {
        AppOptions.useCompress -> {
          val width = options.outWidth
          val height = options.outHeight
          // 限制图片宽高在1500以内
          val maxDim = 1500
          if (width <= maxDim && height <= maxDim) {
            decodeBitmapUriXY(resolver, item.uri, true)
          } else {
            decodeBitmapUriXY(
              resolver,
              item.uri,
              true,
              maxDim.toFloat() / maxOf(width, height)
            )
          }
        }

        AppOptions.generatePhotoRatio < 100 -> {
          decodeBitmapUriXY(
            resolver, item.uri, true,
            AppOptions.generatePhotoRatio.toFloat() / 100
          )
        }

        else -> decodeBitmapUriXY(resolver, item.uri, true)
      }
      bitmap
    } catch (e: IOException) {
      Log.d("calmebex", "$e")
      null
    } catch (e: IllegalArgumentException) {
      Log.d("calmebex", "$e")
      null
    }
  }

  /**
   * Only photos that show an address and carry an EXIF lat/long get a location. In mode 1 the
   * lookup goes to AddressWaterMarkCoroutine on GlobalScope and that job is returned without
   * calling showWMMode; other modes geocode in place and return showWMMode's job.
   */
  internal suspend fun resolveAddress(item: WMPhoto, mode: Int): Job? {
    // The default marks are set up before the address is resolved.
    PhotoMarkLoader.initMarks(item)
    PhotoMarkLoader.initAddressMark(item)
    if (item.showAddress) {
      if (item.addressWatermark == null) {
        item.addressWatermark = AddressWaterMark().apply {
          text = ""
        }
      }
      if (item.exifInterface?.latLong != null) {
        val exifLatLng = if (item.exifInterface?.latLong != null) {
          LatLng(item.exifInterface?.latLong!![0], item.exifInterface?.latLong!![1])
        } else {
          null
        }
        // Icon, type and visibility are set before the lookup and stay whatever the lookup does.
        val addressWatermark = item.addressWatermark!!
        addressWatermark.iconBitmap = defaultBitmap
        addressWatermark.showIcon = item.showAddressIcon
        addressWatermark.wmType = 1
        addressWatermark.latLng = exifLatLng
        val latLng = exifLatLng
        if (latLng == null) {
          item.addressWatermark!!.latLng = null
          item.addressWatermark!!.text = ""
        } else if (geocodeEnabled && isAdded) {
          if (mode == 1) {
            @Suppress("UNCHECKED_CAST")
            return GlobalScope.launch(block = AddressWaterMarkCoroutine(LatLonPoint(latLng.latitude, latLng.longitude), this@PhotoSavedFragment, item, null) as suspend CoroutineScope.() -> Unit)
          }
          try {
            val geocoder = Geocoder(requireContext(), Locale.getDefault())
            // Geocoder blocks the calling thread and returns at most one result; an empty or null
            // list clears text and coordinates, while an IOException clears only the coordinates.
            val allAddress = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (allAddress.isNullOrEmpty()) {
              item.addressWatermark!!.text = ""
              item.addressWatermark!!.latLng = null
            } else {
              applyAddressWatermark(item.addressWatermark!!, allAddress[0])
            }
          } catch (_: IOException) {
            item.addressWatermark!!.latLng = null
          }
        } else {
          // Without a connection, or once the fragment is detached, the address is cleared.
          item.addressWatermark!!.text = ""
          item.addressWatermark!!.latLng = null
        }
      }
    }
    return showWMMode(item)
  }

  /**
   * Runs in lifecycleScope, so it stops when the fragment is destroyed or cancelSaving runs.
   * Shaders are prepared for each watermark with renderMode 1 (the date one only when it has text,
   * the address one only when it has coordinates) before runWatermarkSave starts.
   */
  fun showWMMode(item: WMPhoto): Job {
    return lifecycleScope.launch {
      if (item.dateWatermark != null && item.dateWatermark!!.displayText.isNotEmpty()) {
        if (item.dateWatermark!!.renderMode == 1) {
          getWMShader(item.dateWatermark!!)
        }
      }
      if (item.addressWatermark != null && item.addressWatermark!!.latLng != null) {
        if (item.addressWatermark!!.renderMode == 1) {
          getWMShader(item.addressWatermark!!)
        }
      }
      if (item.textWatermarks.isNotEmpty()) {
        item.textWatermarks.forEach {
          if (it.renderMode == 1) {
            getWMShader(it)
          }
        }
      }
      runWatermarkSave(item)
    }
  }
}
