/*
 * Shows a bottom sheet of stickers from a PhotoVM scoped to this fragment and, when a row asks to
 * save, downloads that sticker and adds it as an image watermark on the current photo. A save
 * request first checks whether storage permission is needed. If it is, the sticker and row index
 * are parked in fields until the permission result comes back. The download is an asynchronous
 * Coil request whose callbacks update the sticker's status and redraw its row, store the PNG in
 * the gallery, and push the watermarked photo back into the activity-scoped MainViewModel before
 * the sheet dismisses.
 */
package cn.calmebex.photomarker.ui.fragment

import app.adapter.StickerAdapter
import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.photomarker.PreApp
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.FragmentOnlineStickerListBinding
import entity.StickerEntry
import kotlinx.coroutines.launch
import app.bitmap.PermissionHelper
import util.savePngToGallery
import app.history.viewmodel.MainViewModel
import app.history.viewmodel.PhotoVM

/**
 * 在线贴纸列表，选中的贴纸下载后作为图片水印添加到当前照片
 */
class OnlineStickerFragment : BottomSheetDialogFragment(), StickerAdapter.StickerActionListener {

    /**
     * Cleared in onDestroyView; the download callbacks skip the row refresh if a load finishes
     * after the view is gone.
     */
    private var binding: FragmentOnlineStickerListBinding? = null
    /**
     * Column count for the list: any value of 1 or less gives a single-column LinearLayoutManager,
     * anything larger a grid.
     */
    private var spanCount = 3
    private lateinit var viewModel: PhotoVM
    /**
     * The tapped sticker and its row, kept across the permission dialog; onSaveSticker sets both
     * before launching, which the !! in the result callback relies on.
     */
    private var selectedSticker: StickerEntry? = null
    private var selectedPosition = 0

    // 使用 MainViewModel 管理当前照片
    private val stickerViewModelLazy: Lazy<MainViewModel> = activityViewModels()
    private val stickerAdapter = StickerAdapter()
    /**
     * When permission is denied nothing happens: the sticker status and row stay as they were.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            saveSticker(selectedSticker!!, selectedPosition)
        }

    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Only enqueues the request and returns; the Target callbacks below do the status, gallery and
     * watermark work later.
     */
    private fun saveSticker(sticker: StickerEntry, position: Int) {
        val request = ImageRequest.Builder(PreApp.appContext!!)
            .data(sticker.url)
            .target(object : Target {


                override fun onError(error: Drawable?) {
                    sticker.status = 2
                    binding?.list?.adapter?.notifyItemChanged(position)
                }

                override fun onSuccess(result: Drawable) {
                    val bitmap = result.toBitmap()
                    // The last path segment becomes the file name, e.g. ".../cat.png" gives
                    // "cat.png"; a URL with no slash is used whole.
                    val fileName = sticker.url.substringAfterLast('/')

                    lifecycleScope.launch {
                        val savedUri = savePngToGallery(
                            bitmap,
                            fileName,
                            "Stickers",
                            requireContext()
                        )
                        // Status and row refresh happen even if savedUri is null; only the
                        // watermark and dismiss need both a photo and a saved URI.
                        sticker.status = 1
                        binding?.list?.adapter?.notifyItemChanged(position)
                        val photo = stickerViewModelLazy.value.selectedPhoto.value
                        if (photo != null && savedUri != null) {
                            photo.addImageWatermark(savedUri, requireContext())
                            // Update selected photo in ViewModel
                            stickerViewModelLazy.value.setSelectedPhoto(photo)
                            dismiss()
                        }
                    }
                }

                // Marks the row with status 1 and redraws it as the download starts.
                override fun onStart(placeholder: Drawable?) {
                    sticker.status = 0
                    sticker.status = 1
                    binding?.list?.adapter?.notifyItemChanged(position)
                }
            })
            .build()
        Coil.imageLoader(PreApp.appContext!!).enqueue(request)
    }

    /**
     * Called by the adapter for a row's save action.
     */
    override fun onSaveSticker(sticker: StickerEntry, position: Int) {
        selectedSticker = sticker
        selectedPosition = position

            if (PermissionHelper.needsStoragePermission()) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null)
            } else {
                saveSticker(sticker, position)
            }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so each new sheet gets its own sticker list.
        val tmpViewModel =
            ViewModelProvider(this).get(PhotoVM::class.java)
        viewModel = tmpViewModel

        binding = FragmentOnlineStickerListBinding.inflate(inflater, container, false)

        val recyclerView = binding!!.list
        recyclerView.apply {
            layoutManager = if (spanCount <= 1) {
                LinearLayoutManager(context)
            } else {
                GridLayoutManager(context, spanCount)
            }
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stickerAdapter.listener = this
        // The listener is set before the adapter is attached, so clicks from the first bound rows
        // already reach this fragment.
        binding!!.list.adapter = stickerAdapter

        // Observe ViewModel data
        viewModel.stickerList.observe(viewLifecycleOwner) { stickerData ->
            stickerAdapter.submitList(ArrayList(stickerData))
        }

        // Load stickers - 异步加载避免卡顿
        lifecycleScope.launchWhenResumed {
            viewModel.loadStickers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any non-null arguments bundle sets three columns; its contents are not read.
        arguments?.let {
            spanCount = 3
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the views are not held after destruction; the download callbacks read
        // binding with ?. for this reason.
        binding = null
    }
}
