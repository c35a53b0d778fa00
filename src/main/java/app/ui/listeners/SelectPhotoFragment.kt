/*
 * A bottom sheet that lets the user pick an image to add as a watermark onto the photo held by the
 * activity-shared MainViewModel. The image is either a local photo from a grid filtered by album,
 * or an online sticker that is first downloaded and saved as a PNG to the gallery. One
 * RecyclerView is switched between three adapters and two layout managers, and albumListMode with
 * defaultAlbum hold that view state across instance-state saves. PhotoVM publishes albums,
 * filtered photos and stickers as LiveData that the observers feed into the adapters. After a
 * pick, the watermark is added, setSelectedPhoto republishes the photo, and the sheet closes.
 */
package app.ui.listeners

import app.adapter.AlbumAdapter
import app.adapter.SelectPhotoAdapter
import app.adapter.StickerAdapter
import ads.AdManager
import ads.InterstitialAdListener
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.R
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.FragmentSelectPhotoListDialogBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import photos.LocalPhoto
import photos.PhotoAlbum
import sticker.StickerEntry
import app.bitmap.AppOptions
import app.bitmap.isPreAndroidP
import app.bitmap.savePngToGallery
import app.history.viewmodel.MainViewModel
import app.history.viewmodel.PhotoVM

/**
 * A fragment representing a list of Items.
 */
class SelectPhotoFragment() : BottomSheetDialogFragment(),
    AlbumAdapter.AlbumClickListener, StickerAdapter.StickerActionListener,
    SelectPhotoAdapter.SelectPhotoListener {
    companion object {
        const val MODE_GRID = 0
    }

    /**
     * Set only between onCreateView and onDestroyView, so every binding!! use assumes the view
     * exists.
     */
    private var binding: FragmentSelectPhotoListDialogBinding? = null

    /**
     * Scoped to the host activity, so the photo changed here is the one the activity sees.
     */
    private val sharedModel: MainViewModel by activityViewModels()

    /**
     * Localized label of the all-photos entry, compared with album names in onAlbumSelected.
     */
    private val allPhotoTitle by lazy {
        getString(R.string.select_photo_title_all_photo)
    }
    /**
     * Created in onCreateView with this fragment as owner, so it is not shared with the activity.
     */
    private lateinit var viewModel: PhotoVM
    private val gridAdapter by lazy { SelectPhotoAdapter() }
    private val albumAdapter by lazy { AlbumAdapter() }

    // name of the currently selected album
    private var defaultAlbum = ""

    /**
     * True while the album list replaces the photo grid; saved under "ALBUM_SHOW".
     */
    private var albumListMode = false

    /**
     * Three columns, used by both the photo grid and the sticker list.
     */
    private val gridLayoutManager by lazy { GridLayoutManager(requireContext(), 3, LinearLayoutManager.VERTICAL, false) }
    private val linearLayoutManager by lazy { LinearLayoutManager(requireContext()) }

    private val stickerAdapter = StickerAdapter()
    /**
     * Kept so the permission callback, which receives only the grant result, can resume the save
     * after the system dialog returns.
     */
    private var pendingSticker: StickerEntry? = null
    private var pendingPosition = 0

    // 注册权限请求结果回调
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // 权限授予后，执行原来的逻辑
                pendingSticker?.let { saveSticker(it, pendingPosition) }
            }
        }

    // 保存贴纸到相册
    private fun saveSticker(sticker: StickerEntry, position: Int) {
        // The sticker's count field is used as a status the adapter redraws: 2 while downloading,
        // 1 once the download or save has ended.
        val request = ImageRequest.Builder(PreApp.appContext!!)
            .data(sticker.path)
            .target(
                onStart = {
                    sticker.count = 2
                    stickerAdapter.notifyItemChanged(position)
                },
                onError = {
                    sticker.count = 0
                    sticker.count = 1
                    stickerAdapter.notifyItemChanged(position)
                },
                onSuccess = { result ->
                    val bitmap = result.toBitmap()
                    val filename = sticker.path.substringAfterLast('/')

                    // 使用 lifecycleScope 启动一个协程
                    lifecycleScope.launch {
                        // The file name is the last path segment, so ".../cat.png" is saved as
                        // "cat.png" under "Stickers"; a null uri leaves the sheet open.
                        val uri = savePngToGallery(bitmap, filename, "Stickers", requireContext())
                        sticker.count = 1
                        stickerAdapter.notifyItemChanged(position)
                        // The watermark is added only when a photo is selected and the save
                        // returned a uri.
                        sharedModel.selectedPhoto.value?.let {
                            if (uri != null) {
                                it.addImageWatermark(uri, requireContext())
                                sharedModel.setSelectedPhoto(it)
                                this@SelectPhotoFragment.dismiss()
                            }
                        }
                    }
                }
            )
            .build()
        PreApp.appContext!!.imageLoader.enqueue(request)
    }

    // 刷新列表
    private fun refreshList() {
        // Layout manager and adapter are set together, so albums always show as a vertical list
        // and photos as a grid; resetting the drop icon undoes the return icon shown in album
        // mode.
        val targetAdapter: RecyclerView.Adapter<*>
        if (albumListMode) {
            binding!!.recyclerPhotoList.layoutManager = linearLayoutManager
            targetAdapter = albumAdapter
        } else {
            binding!!.recyclerPhotoList.layoutManager = gridLayoutManager
            targetAdapter = gridAdapter
        }
        binding!!.recyclerPhotoList.adapter = targetAdapter
        binding!!.ivAlbumFolderDropIcon.setImageResource(R.drawable.ic_triangle_down)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAlbumSelected(album: PhotoAlbum, restore: Boolean) {
        // With restore true the filter is left as it is and only the current mode is redrawn.
        if (!restore) {
            defaultAlbum = album.name
            albumListMode = false
            binding!!.tvAlbumsTips.text = albumAdapter.localizeName(album.name, resources)
            albumAdapter.setSelectedName(album.name)
            albumAdapter.notifyDataSetChanged()
            // Picking the all-photos entry calls filterByAlbum("") instead of passing its
            // localized title.
            if (album.name == allPhotoTitle) {
                viewModel.filterByAlbum("")
            } else {
                viewModel.filterByAlbum(album.name)
            }
        }
        refreshList()
    }

    override fun onPhotoClicked(photo: LocalPhoto) {
        sharedModel.selectedPhoto.value?.let {
            // The sheet closes without waiting for this coroutine, which runs on a MainScope
            // rather than the fragment's lifecycleScope.
            MainScope().launch {
                it.addImageWatermark(photo.contentUri, requireContext())
                sharedModel.setSelectedPhoto(it)
            }
        }
        dismiss()
    }

    override fun onStickerClicked(sticker: StickerEntry, position: Int) {
        pendingSticker = sticker
        pendingPosition = position
        // Before Android P, saving to the gallery first goes through the WRITE_EXTERNAL_STORAGE
        // request; if it is denied, nothing is saved.
        if (isPreAndroidP()) {
            permissionLauncher.launch(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            saveSticker(sticker, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored before any view exists; refreshList reads it later.
        if (savedInstanceState != null) {
            albumListMode = savedInstanceState.getBoolean("ALBUM_SHOW")
            defaultAlbum = savedInstanceState.getString("DEFAULT_ALBUM", "")
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The fragment is the listener for all three adapters.
        albumAdapter.clickListener = this
        gridAdapter.listener = this
        stickerAdapter.listener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProvider(this)[PhotoVM::class.java]

        binding = FragmentSelectPhotoListDialogBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When ads are on, an interstitial is loaded and shown each time the sheet's view is
        // created.
        if (AppOptions.showAds) {
            val adUnitId = "ca-app-pub-0000000000000000/0000000000"
            AdManager.loadInterstitial(requireContext(), adUnitId, object : InterstitialAdListener {
                override fun onAdFinished() {
                }
            })
            AdManager.showInterstitial(requireContext(), adUnitId)
        }

        binding!!.ivToolbarBack.setOnClickListener {
            // 执行关闭动作
            dismiss()
        }
        binding!!.tvAlbumsTips.setOnClickListener {
            // 执行关闭动作
            dismiss()
        }
        // drop icon button
        binding!!.ivAlbumFolderDropIcon.setOnClickListener {
            // The flag flips first, so refreshList below sees the new value false and restores
            // the grid.
            albumListMode = !albumListMode
            // Opening the album list sets the return icon and the linear list directly instead of
            // going through refreshList.
            if (!albumListMode) {//back to the current album list mode
                refreshList()
            } else {// change to album list mode
                binding!!.ivAlbumFolderDropIcon.setImageResource(R.drawable.ic_selection_return)
                binding!!.recyclerPhotoList.layoutManager = linearLayoutManager
                binding!!.recyclerPhotoList.adapter = albumAdapter
            }
        }
        binding!!.tvOnlineStickers.setOnClickListener {
            // The online stickers replace the list once they arrive (stickerList below).
            viewModel.loadStickers()
        }
        // The album list gets the remembered selection before its data, so the highlighted entry
        // matches defaultAlbum.
        viewModel.photosByAlbum.observe(this, {
            albumAdapter.setSelectedName(defaultAlbum)
            albumAdapter.setList(it)
        })
        // The grid takes only the second element of the emitted pair.
        viewModel.filteredPhotos.observe(this, {
            gridAdapter.items = it.second
            gridAdapter.notifyDataSetChanged()
        })
        // Stickers take over the shared list without changing albumListMode, so the next drop-icon
        // tap or album pick returns to the photo and album modes.
        viewModel.stickerList.observe(viewLifecycleOwner, {
            stickerAdapter.setData(it)
            binding!!.recyclerPhotoList.layoutManager = gridLayoutManager
            binding!!.recyclerPhotoList.adapter = stickerAdapter
        })

        // Loading starts once the lifecycle is at least CREATED; results arrive through the
        // observers above.
        lifecycleScope.launchWhenCreated {
            viewModel.loadImages()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the fragment's theme so the dialog is shown as a bottom sheet.
        return BottomSheetDialog(context!!, theme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the destroyed view.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys must match those read in onCreate.
        outState.putBoolean("ALBUM_SHOW", albumListMode)
        outState.putString("DEFAULT_ALBUM", defaultAlbum)
    }
}
