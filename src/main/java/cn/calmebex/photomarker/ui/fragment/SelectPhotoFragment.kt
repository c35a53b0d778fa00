/*
 * Bottom sheet for picking a photo, whose one RecyclerView switches between an album list and a
 * photo grid according to albumShown. Picking an album updates the header and album adapter,
 * filters the fragment-scoped PhotoVM, then rebuilds the list; checkStorageAndLoad may first
 * request storage permission before loadPhoto enqueues an image request. albumShown and
 * currentAlbum survive recreation through the saved-state bundle.
 */
package cn.calmebex.photomarker.ui.fragment

import factory.InstanceFactory

import imaging.LoadRequest
import imaging.LoadRequestBuilder

import android.Manifest
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.adapter.AlbumSelectAdapter
import cn.calmebex.photomarker.adapter.PhotoSelectFragmentAdapter
import cn.calmebex.photomarker.adapter.StickerItemRecyclerViewAdapter
import cn.calmebex.photomarker.databinding.FragmentSelectPhotoListDialogBinding
import cn.calmebex.photomarker.viewmodel.MainVM
import cn.calmebex.photomarker.viewmodel.PhotoVM

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import handlers.PhotoLoadTarget
import handlers.SelectPhotoClickListener
import handlers.SelectPhotoLazyInit
import handlers.SelectPhotoObserver
import handlers.StartupJob

import kotlinx.coroutines.launch

import listener.OnAlbumSelectListener
import listener.OnPhotoSelectListener

import loader.DefaultLoader
import loader.LoaderProvider

import media.PhotoEntry

import model.Album

class SelectPhotoFragment : BottomSheetDialogFragment(), OnAlbumSelectListener, OnPhotoSelectListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; every use dereferences it with !!, so it
     * must only be touched while the view exists.
     */
    var binding: FragmentSelectPhotoListDialogBinding? = null
    lateinit var viewModel: PhotoVM
    /**
     * Shared with the hosting activity, unlike viewModel, which is scoped to this fragment.
     */
    val mainViewModel: MainVM by activityViewModels()
    val allAlbumName: Lazy<Any?> = lazy(SelectPhotoLazyInit(this, 1))
    val photoAdapter: Lazy<Any?> = lazy(InstanceFactory(14))
    val albumAdapter: Lazy<Any?> = lazy(InstanceFactory(15))
    var currentAlbum: String = ""
    val linearLayoutManager: Lazy<Any?> = lazy(SelectPhotoLazyInit(this, 0))
    val stickerAdapter: StickerItemRecyclerViewAdapter = StickerItemRecyclerViewAdapter()
    /**
     * Grid column count, set in onCreate: 3 in portrait, 5 in landscape.
     */
    var spanCount: Int = 3
    var albumShown: Boolean = false
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Hold the arguments of checkStorageAndLoad until the permission result arrives, since the
     * callback receives only the grant flag.
     */
    lateinit var pendingPhoto: PhotoEntry
    var pendingPosition: Int = 0
    /**
     * Registered in the field initializer because result launchers must be registered before the
     * fragment is started; on grant it loads the stored photo, otherwise it shows a short toast.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                loadPhoto(pendingPhoto!!, pendingPosition)
            } else {
                Toast.makeText(
                    requireContext(),
                    "没有读取储存卡权限，无法载入图片",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * For example, on SDK 27 the photo waits for the permission callback, while on SDK 28 or above
     * loadPhoto runs at once.
     */
    override fun checkStorageAndLoad(photo: PhotoEntry, position: Int) {
        pendingPhoto = photo
        pendingPosition = position
        // Below Android P the storage permission is requested before loading
        if (Build.VERSION.SDK_INT < 28) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            loadPhoto(photo, position)
        }
    }

    override fun onAlbumSelected(album: Album, isAll: Boolean) {
        // With isAll true nothing changes except that the list is rebuilt below.
        if (!isAll) {
            currentAlbum = album.name
            // Clearing albumShown makes setupRecyclerView swap back to the photo grid.
            albumShown = false
            binding!!.albumName.text =
                albumSelectAdapter().getAlbumDisplayName(resources, album.name)
            albumSelectAdapter().selectedAlbum = album.name
            albumSelectAdapter().notifyDataSetChanged()
            // The entry matching allAlbumName is filtered with an empty string instead of its
            // name.
            if (album.name == allAlbumName.value as String) {
                viewModel!!.filterByAlbum("")
            } else {
                viewModel!!.filterByAlbum(album.name)
            }
        }
        setupRecyclerView()
    }

    fun albumSelectAdapter(): AlbumSelectAdapter {
        return albumAdapter.value as AlbumSelectAdapter
    }

    fun loadPhoto(photo: PhotoEntry, position: Int) {
        // The photo's source is the data; the target receives the photo, this fragment and its
        // position, and the request is enqueued on the application-wide loader.
        val builder = LoadRequestBuilder(PreApp.instance!!)
        builder.data = photo.source
        builder.target = PhotoLoadTarget(photo, this, position, photo, position, photo, position, 1)
        val request: LoadRequest = builder.build()
        (LoaderProvider.get(PreApp.instance!!) as DefaultLoader).enqueue(request)
    }


    fun setupRecyclerView() {
        // Album mode pairs the linear manager with the album adapter; otherwise the grid manager
        // and photo adapter are installed.
        if (albumShown) {
            binding!!.recyclerView.setLayoutManager(linearLayoutManager.value as LinearLayoutManager)
            binding!!.recyclerView.setAdapter(albumSelectAdapter())
            binding!!.modeIcon.setImageResource(2131165407)
            return
        }
        binding!!.recyclerView.setLayoutManager(gridLayoutManager)
        binding!!.recyclerView.setAdapter(photoAdapter.value as PhotoSelectFragmentAdapter)
        binding!!.modeIcon.setImageResource(2131165407)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            albumShown = savedInstanceState.getBoolean("ALBUM_SHOW", false)
            currentAlbum = savedInstanceState.getString("DEFAULT_ALBUM", "")
        }

        (linearLayoutManager.value as LinearLayoutManager).setOrientation(1)
        // Both adapters and the sticker adapter report to this fragment, and reading the lazy
        // values here creates the adapters.
        albumSelectAdapter().listener = this
        (photoAdapter.value as PhotoSelectFragmentAdapter).listener = this
        stickerAdapter.listener = this
        // Orientation 2 is landscape: landscape gives 5 columns, any other value 3.
        spanCount = if (resources?.configuration?.orientation == 2) 5 else 3
        gridLayoutManager = GridLayoutManager(requireContext(), spanCount, 1, false)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val onCreateDialog: Dialog = super.onCreateDialog(bundle)
        return onCreateDialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        this.viewModel = ViewModelProvider(this).get(PhotoVM::class.java)
        var inflater = layoutInflater
        val inflate: View =
            FragmentSelectPhotoListDialogBinding.inflate(inflater, viewGroup, false).root
        this.binding = FragmentSelectPhotoListDialogBinding.bind(inflate)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view is not held; later binding!! accesses
        // throw.
        binding = null
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean("ALBUM_SHOW", albumShown)
        bundle.putString("DEFAULT_ALBUM", currentAlbum)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val selectPhotoFragment = this
        binding!!.closeIcon.setOnClickListener(SelectPhotoClickListener(selectPhotoFragment, 0))
        binding!!.albumName.setOnClickListener(SelectPhotoClickListener(selectPhotoFragment, 1))
        binding!!.modeIcon.setOnClickListener(SelectPhotoClickListener(selectPhotoFragment, 2))
        binding!!.confirmText.setOnClickListener(SelectPhotoClickListener(selectPhotoFragment, 3))
        // Albums and photos are observed with the fragment as owner, but status with the view's
        // lifecycle owner, so only the status observer is removed when the view is destroyed.
        viewModel.albumsLiveData.observe(this, SelectPhotoObserver(selectPhotoFragment, 0))
        viewModel.photosLiveData.observe(this, SelectPhotoObserver(selectPhotoFragment, 1))
        viewModel.statusLiveData.observe(getViewLifecycleOwner(), SelectPhotoObserver(selectPhotoFragment, 2))
        // lifecycleScope cancels the startup job when the fragment is destroyed.
        lifecycleScope.launch(block = StartupJob(selectPhotoFragment, null))
    }
}
