/*
 * onCreate inflates the layout, then initView sets the lateinit views, the adapters and the click
 * handlers, then initObservers subscribes to PhotoVM's LiveData, and only then does loadImages ask
 * the view model for photos. Clicks and view-model updates are handled by small listener objects,
 * each built from this activity and an int that names its case. State such as pendingUri,
 * allPhotos, allSelected and sortJob is held in public fields, where those objects can read and
 * write it.
 */
package cn.calmebex.photomarker.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdManager
import app.adapter.AlbumAdapter
import app.adapter.PhotoPagerAdapter2
import app.adapter.PhotoSelectAdapter
import app.history.viewmodel.PhotoVM
import app.ui.listener.PhotoGridSpanSizeLookup
import app.ui.listener.PhotoPageChangeListener
import app.ui.listener.PhotoSelectActionListener
import app.ui.listener.PhotoSelectClickListener
import app.ui.listener.PhotoSelectResultHandler
import app.ui.listener.PhotoSelectUpdateObserver
import app.ui.listener.SelectIconUpdater
import app.ui.option.PreviewSizeDialog
import app.view.binding.ActivityPhotoSelectBinding
import cn.calmebex.photomarker.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Job
import photos.LocalPhoto
import photos.PhotoAlbum
import photos.PhotoPreviewSize

/**
 * The in-app photo picker: albums from MediaStore, a photo grid with search, select one or all,
 * a full-screen pager, the clarity sort and the print-size dialog. START_TYPE 0 picks any number
 * of photos, any other value one. The result is always RESULT_OK with the int extra RESULT:
 * -1 no photos on the device (use the system picker), 0 none selected, 1 the PHOTOS_NAME and
 * PHOTOS_URIS string lists, 2 more than 500 photos written to cacheDir/data_swap_calmebex.dat.
 * Back leaves with RESULT_CANCELED.
 */
class PhotoSelectActivity : AppCompatActivity(), PreviewSizeDialog.SizeClickListener,
    PhotoSelectAdapter.PhotoSelectionListener, AlbumAdapter.AlbumClickListener,
    PhotoPagerAdapter2.PhotoClickListener {

    /**
     * Set in onCreate; the other lateinit views and photoAdapter are set in initView, and reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPhotoSelectBinding
    lateinit var tvProgressTips: TextView
    lateinit var ivSearch: ImageView
    lateinit var ivSelectAllPhoto: ImageView
    lateinit var myToolbar: ViewGroup
    lateinit var permissionLauncher: ActivityResultLauncher<String>
    lateinit var photoAdapter: PhotoSelectAdapter
    /**
     * pagerAdapter and albumAdapter can be built with the activity, while photoAdapter needs the
     * intent's START_TYPE and so waits for initView.
     */
    val pagerAdapter = PhotoPagerAdapter2()
    val albumAdapter = AlbumAdapter()
    val viewModel: PhotoVM by viewModels()

    /** The photo waiting for the write permission before it is copied. */
    @JvmField
    var pendingUri: Uri? = null

    /** Every photo of the chosen album; the keyword filter starts from it. */
    @JvmField
    var allPhotos: List<LocalPhoto> = emptyList()

    @JvmField
    var allSelected = false

    @JvmField
    var sortJob: Job? = null

    /** Name and label of the album of all photos. */
    val sAll: String by lazy { getString(R.string.word_all_photos) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView runs first so that every lateinit field is set before any observer or listener
        // reads it.
        initView()
        initObservers()
        viewModel.loadImages()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initView() {
        // The !! makes a missing id fail here at start-up rather than at a later click.
        myToolbar = findViewById(R.id.my_toolbar)!!
        tvProgressTips = findViewById(R.id.tv_progress_tips)!!
        ivSearch = findViewById(R.id.iv_search)!!
        ivSelectAllPhoto = findViewById(R.id.iv_select_all_photo)!!

        // A missing START_TYPE defaults to 0, the multi-pick mode.
        photoAdapter = PhotoSelectAdapter(intent.getIntExtra(START_TYPE, 0))
        photoAdapter.listener = this
        // Three columns; the span lookup decides, item by item, how many of them each cell takes.
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = PhotoGridSpanSizeLookup(this)
        binding.recyclerPhotos.layoutManager = gridLayoutManager
        binding.recyclerPhotos.adapter = photoAdapter

        albumAdapter.clickListener = this
        binding.recyclerAlbums.layoutManager = LinearLayoutManager(this)
        binding.recyclerAlbums.adapter = albumAdapter
        // Tapping the album title shows or hides the album list.
        binding.tvAlbum.setOnClickListener {
            binding.recyclerAlbums.visibility =
                if (binding.recyclerAlbums.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        pagerAdapter.clickListener = this
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.registerOnPageChangeCallback(PhotoPageChangeListener(this))

        // Each listener gets this activity and an int that picks what the click does, so one class
        // serves several buttons.
        binding.ivSelectedPhotoSort.setOnClickListener(PhotoSelectActionListener(this, 0))
        binding.ivToolbarBack.setOnClickListener(PhotoSelectActionListener(this, 1))
        binding.ivSelect.setOnClickListener(PhotoSelectActionListener(this, 3))
        binding.tvSortCancel.setOnClickListener(PhotoSelectActionListener(this, 4))
        binding.ivPrintSize.setOnClickListener(PhotoSelectActionListener(this, 5))
        binding.tvPagerConfirm.setOnClickListener(PhotoSelectClickListener(this, 0))
        ivSearch.setOnClickListener(PhotoSelectClickListener(this, 1))
        binding.ivPhotoViewBack.setOnClickListener(PhotoSelectClickListener(this, 3))
        binding.tvConfirm.setOnClickListener(PhotoSelectClickListener(this, 4))
        binding.selectAllContainer.setOnClickListener(PhotoSelectClickListener(this, 5))

        // Registered during onCreate, before the activity is started, as registerForActivityResult
        // requires.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PhotoSelectResultHandler(this, 0) as ActivityResultCallback<Boolean>
        )
        // Back goes through goBack, so an open pager closes before the picker does.
        onBackPressedDispatcher.addCallback(this) { goBack() }
        // Shows a count of zero before anything is selected.
        updateSelectedCount(0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun initObservers() {
        viewModel.photosByAlbum.observe(this, PhotoSelectUpdateObserver(this, 0) as Observer<Map<String, List<LocalPhoto>>>)
        viewModel.albumNames.observe(this, PhotoSelectUpdateObserver(this, 1) as Observer<String>)
        viewModel.commandEvents.observe(this, PhotoSelectUpdateObserver(this, 2) as Observer<PhotoVM.Command>)
        viewModel.filteredPhotos.observe(this, PhotoSelectResultHandler(this, 1) as Observer<Pair<String, List<LocalPhoto>>>)
        viewModel.copyStates.observe(this, PhotoSelectResultHandler(this, 2) as Observer<PhotoVM.CopyState>)
        viewModel.intentSenderRequests.observe(this, PhotoSelectResultHandler(this, 3) as Observer<android.content.IntentSender>)
    }

    fun updateSelectedCount(count: Int) {
        binding.tvSelectedCount.text = getString(R.string.tips_selected_count, count)
    }

    /** Hides the clarity-sort progress and brings back the controls the sort hid. */
    fun resetSortViews() {
        binding.progressBar.visibility = View.GONE
        binding.progressContainer.visibility = View.GONE
        tvProgressTips.visibility = View.GONE
        ivSearch.visibility = View.VISIBLE
        binding.ivSelectedPhotoSort.visibility = View.VISIBLE
        ivSelectAllPhoto.visibility = View.VISIBLE
    }

    fun confirmSelection() {
        // The pager's confirm reuses case 4, the same handler as tvConfirm in the grid, so both
        // confirm paths behave the same way.
        PhotoSelectClickListener(this, 4).onClick(binding.tvPagerConfirm)
    }

    /** From the pager back to the grid; from the grid the picker closes without a result. */
    fun goBack() {
        // When the pager is open, back acts as a tap on its own back button, so the same closing
        // path runs.
        if (binding.viewPager.visibility == View.VISIBLE) {
            binding.ivPhotoViewBack.performClick()
            return
        }
        setResult(RESULT_CANCELED)
        finish()
    }

    fun showInterstitialAd() {
        AdManager.showInterstitial(this, AD_UNIT_ID)
    }

    override fun onPhotoSelected(photo: LocalPhoto, position: Int) {
        // Recounts from the adapter rather than tracking changes, so select and deselect both come
        // out right.
        updateSelectedCount(photoAdapter.getSelectedCount())
    }

    /** Opens the tapped photo in the full-screen pager over the photos the grid shows. */
    override fun onPhotoClick(photo: LocalPhoto) {
        // While the pager is open, a tap shows or hides the bottom panel instead of opening
        // another photo.
        if (binding.viewPager.visibility == View.VISIBLE) {
            binding.bottomPanel.visibility =
                if (binding.bottomPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            return
        }
        // Items with photoId -100 are left out, so pager positions count only real photos. For
        // example, a grid of A, a -100 item and B gives the pager [A, B], and tapping B opens
        // index 1.
        val photos = photoAdapter.photos.filter { it.photoId != -100L }
        pagerAdapter.photos = photos
        pagerAdapter.notifyDataSetChanged()
        binding.motionLayout.setTransition(R.id.transition_start_to_photo_view)
        binding.motionLayout.transitionToEnd()
        // Posted so that it runs after the adapter change above has been applied to the pager.
        // indexOf gives -1 if the tapped item was filtered out.
        binding.viewPager.post(SelectIconUpdater(photo, this, photos.indexOf(photo)))
    }

    /**
     * Any album tap hides the list, and tapping the album already chosen stops here.
     */
    override fun onAlbumSelected(album: PhotoAlbum, isSelected: Boolean) {
        binding.recyclerAlbums.visibility = View.GONE
        if (isSelected) return
        albumAdapter.notifyDataSetChanged()
        // Mode 0 is MODE_PRIVATE; the chosen album's name is stored under the default-album key.
        getSharedPreferences("sp_photo_album", 0).edit()
            .putString("sp_photo_album_key_default_album", album.name).apply()
        // The all-photos album is passed as an empty name, and any other album by its own name.
        viewModel.filterByAlbum(if (album.name == sAll) "" else album.name)
    }

    override fun onSizeSelected(size: PhotoPreviewSize) {
        Snackbar.make(binding.ivPrintSize, size.title, Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        const val CLASS_INIT = 0
        /**
         * Intent extra key read in initView to choose between multi and single pick.
         */
        const val START_TYPE = "START_TYPE"
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
