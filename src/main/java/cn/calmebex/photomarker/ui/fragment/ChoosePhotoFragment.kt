/*
 * Lists device images from the shared image collection in a grid and lets the user open one in a
 * preview or confirm a selection. The album to show comes from the view model's album flow, and
 * each emitted album reloads the grid from the first page. When the grid scrolls near its end,
 * newer images are added at the top and the next page is added at the bottom. Storage access is
 * checked when the view is created, after a permission request and on every resume, and it decides
 * whether the partial-access bar is shown and which query fills the grid. The first page size
 * survives recreation through the saved state.
 */
package cn.calmebex.photomarker.ui.fragment

import android.content.ContentResolver
import android.content.ContentUris
import android.content.DialogInterface
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.dt.WMPhoto
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseFragment
import unnamed.Drawables
import unnamed.FragmentChoosePhotoBinding
import unnamed.Ids
import unnamed.PermissionUtils
import unnamed.PhotoAdapter
import unnamed.PhotoItem
import unnamed.SettingsUtils
import unnamed.StorageAccess
import unnamed.Strings
import unnamed.Styles
import unnamed.TipsDialog
import unnamed.ek2
import unnamed.fi3
import unnamed.j36
import unnamed.kk2
import unnamed.nq5
import unnamed.on1
import unnamed.rk2
import unnamed.v5
import unnamed.w5
import unnamed.wc1

/**
 * Shows the device photos of the selected album in a grid to pick from.
 */
class ChoosePhotoFragment : BaseFragment<FragmentChoosePhotoBinding>() {
    /**
     * Number of grid columns, recomputed from the screen orientation in onViewCreated before the
     * layout manager is built.
     */
    private var spanCount = 3
    /**
     * Source of the list passed on by onConfirmSelection; each entry becomes one WMPhoto with the
     * same id and uri.
     */
    private val selectedPhotos: MutableList<PhotoItem> = mutableListOf()

    /**
     * Shown while a storage permission request is pending and dismissed first thing in
     * onStorageAccessResult.
     */
    private val storageTipsDialog: TipsDialog = TipsDialog(Strings.permissionTips)
    private val mediaPermissionDialog: TipsDialog = TipsDialog(Strings.permissionTips)
    /**
     * The callback receives a map from each requested permission to whether it was granted, and
     * only closes mediaPermissionDialog.
     */
    private val mediaPermissionLauncher = registerForActivityResult(
        v5()
    ) { isGranted: Map<String, @JvmSuppressWildcards Boolean> ->
        onMediaPermissionsResult(isGranted)
    }
    private val mediaAccessDialog: TipsDialog = TipsDialog(Strings.mediaAccessTips)
    private val singlePermissionLauncher = registerForActivityResult(
        w5()
    ) { isGranted: Boolean ->
        onSinglePermissionResult(isGranted)
    }
    /**
     * Binds each cell by building an image request from the item's content URI and the cell's
     * image view, then handing the built request to the loader. The click listener set here sends
     * the whole current list to the view model and opens the preview at the clicked item's index.
     */
    private val photoAdapter: PhotoAdapter = PhotoAdapter(
        onBind = { viewHolder: PhotoAdapter.ViewHolder, data: PhotoItem, position: Int ->
            val itemView = viewHolder.imageView()
            var loadedImage: Any? = null
            val uri = data.uri
            val loader: ek2 = nq5.a(itemView.context)
            val builder = rk2.s(
                kk2.a(itemView.context).c(uri),
                itemView,
            )
            rk2.r(builder, Drawables.defaultThumbnail)
            rk2.e(builder, ColorDrawable(Color.RED))
            builder.i(object : kk2.d {
                override fun a(request: kk2) {
                }

                override fun b(request: kk2) {
                }

                override fun c(request: kk2, result: on1) {
                }

                // Keeps the result value from the finished request in a local of this bind call;
                // it is set for each bound cell.
                override fun d(request: kk2, result: j36) {
                    loadedImage = result.d()
                }
            })

            loader.c(
                builder.b(),
            )
            itemView.setOnClickListener {
                // 1.向 vm 记录编辑列表
                val photoList = photoAdapter.currentList
                // The full current list, not just the clicked item, is stored so the preview can
                // move between all loaded photos.
                requireViewModel().setEditPhotos(photoList)
                // 2. pass the clicked position to the next page
                val startLocation = photoList.indexOf(data)
                // indexOf compares by equality, so with two equal items the first index is passed,
                // and it is -1 if the item is no longer in the list.
                val args = Bundle()
                // The index goes under the same key that onSaveInstanceState uses for the item
                // count, but here it is read by the preview destination.
                args.putInt("INIT_LOAD_ITEM_COUNT", startLocation)
                androidx.navigation.fragment.a.a(this)
                    .z(Ids.actionPreview, args)
            }
        },
    )
    // Storage Permissions
    private lateinit var sImageMediaPermissions: Array<String>
    /**
     * Launched only from onRationaleDialogButton with sImageMediaPermissions; the grant map is
     * ignored and access is checked again from scratch in onStorageAccessResult.
     */
    private val storagePermissionLauncher = registerForActivityResult(
        v5( )
    ) { isGranted: Map<String, @JvmSuppressWildcards Boolean> ->
        onStorageAccessResult(isGranted)
    }

    /**
     * Row count for the first query of an album. It starts at 100, can be raised by the count
     * saved before recreation, and returns to 100 after the first non-empty load.
     */
    private  var    initLoadCount : Int= 100

    private var showAdDefault: Boolean = true

    /**
     * Access level found in onCreate; onResume compares against it to notice a change from partial
     * to full access.
     */
    private lateinit var initStorageAccess: StorageAccess
    /**
     * Set to 1 on every pause and moved to 3 by onResume when access is full and did not just
     * change from partial.
     */
    private var resumeState = 0

    private var collectJob: Job? = null

    /**
     * Bucket display name used to filter queries; an empty string means no bucket filter, so all
     * images are queried.
     */
    private var albumName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentChoosePhotoBinding {
        return FragmentChoosePhotoBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(   view: View) {

        // recyclerview
        val orientation =  activity?.resources?.configuration?.orientation
        // Landscape gets 5 columns; portrait and an unknown orientation (no activity attached) get
        // 3.
        spanCount = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                5
            }

            else -> {
                3
            }
        }
        requireBinding().photoRecycler.layoutManager = GridLayoutManager(context, spanCount,
            GridLayoutManager.VERTICAL, false)
        // Scroll position is restored only once the adapter has items, so an empty list right
        // after recreation does not lose it.
        photoAdapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        requireBinding().photoRecycler.adapter = photoAdapter
        // Set the color scheme of the progress circle
        requireBinding().refreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light,
        )
        // A pull-to-refresh reloads the current album from offset 0 through startRefresh.
        requireBinding().refreshLayout.setOnRefreshListener {
            startRefresh()
        }

        with(photoAdapter) {
            setLoadMoreThreshold(2)
            setOnLoadMore {
                // prepend photos newer than the first item, then append the next page
                lifecycleScope.launch {
                    // With no items there is neither a newest date to query from nor an offset to
                    // continue at.
                    if (itemCount <= 0) return@launch
                    val list = currentList
                    val arrayList = list.toMutableList()
                    val lastBegin = arrayList[0]
                    // Returns images modified after the first (newest) item, oldest first.
                    // Example: the first item is at 1000 and images at 1005 and 1010 were added;
                    // the result is [1005, 1010], reversed to [1010, 1005] and inserted at index
                    // 0, so the list stays newest first.
                    val older = loadPhotosSince(
                        lastBegin.dateModified,
                        albumName
                    )
                    if(older.isNotEmpty()){
                        arrayList.addAll(
                            0,older.reversed()
                        )
                    }

                    // The offset for the next page counts the prepended items too, because they
                    // also shift every older row down in the descending query. Example: 200 items
                    // shown plus 2 new ones gives offset 202, which picks up right after the last
                    // shown row.
                    val newSize = arrayList.size
                    // The page size here is always 100, whatever initLoadCount was for the first
                    // page.
                    val loadList : List<PhotoItem> = loadPhotosPage(100, newSize,albumName)

                    arrayList.addAll(loadList)
                    this@with.submitList(
                        arrayList
                    )
                }
            }
        }


        // Only the partial case fills the grid here; with full access the list comes from
        // observeSelection, and with no access it stays empty until a permission result.
        with(PermissionUtils.getStorageAccess(requireContext())) {
            when (this) {
                StorageAccess.Full -> {
                    requireBinding().partialAccessBar.visibility = View.GONE
                    val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                // With partial access the album filter is not used: every image the query can see
                // is listed, newest first, with no row limit.
                StorageAccess.Partial -> {
                    requireBinding().partialAccessBar.visibility = View.VISIBLE

                    // get all photo
                    lifecycleScope.launch {
                        val tempAlbums = queryRecentPhotos()
                        photoAdapter.submitList(tempAlbums)
                    }
                }

                StorageAccess.Denied -> {
                    requireBinding().partialAccessBar.visibility = View.GONE
                }
            }.run {  }
        }
        // confirm
        requireBinding().confirmButton.setOnClickListener {
            onConfirmSelection(it)
        }
    }

    /**
     * Builds WMPhoto objects from selectedPhotos, stores them in the view model and then
     * navigates; the view model must hold the list before the next destination reads it.
     */
    private fun onConfirmSelection(   view: View) {
        // select confirm
        val outList : List<WMPhoto> = selectedPhotos.map { item ->
            WMPhoto().apply {
                id = item.id
                uri = item.uri
            }
        }

        requireViewModel().setSelectedPhotos(outList)

        androidx.navigation.fragment.a.a(this)
            .y(Ids.actionConfirm)
    }

    override fun restoreState(savedInstanceState: Bundle ) {
    }

    override fun initData() {
        observeSelection()
    }

    /**
     * Starts the collector that reloads the grid for each album emitted by the view model; the job
     * is kept in collectJob.
     */
    private fun observeSelection() {
        // collectLatest cancels an unfinished load when a newer album arrives, so a slow query for
        // an old album cannot overwrite the new one.
        collectJob = lifecycleScope.launch {
            requireViewModel().albumFlow()
                .flowWithLifecycle(
                    viewLifecycleOwner.lifecycle,
                    Lifecycle.State.CREATED,
                )
                .collectLatest { album ->
                    photoAdapter.submitList(emptyList())
                    // Clears the grid right away, before the query for the new album has finished.
                    photoAdapter.notifyDataSetChanged()
                    val afterPermissionsGranted = album
                    // The localized all-photos label maps to an empty name, which loadPhotosPage
                    // treats as no bucket filter.
                    albumName = if(afterPermissionsGranted == getString(Strings.allPhotos))
                    {
                        ""
                    }else {
                        afterPermissionsGranted
                    }
                    // First page of the album from offset 0, sized by initLoadCount so a recreated
                    // screen can load as many rows as it had before.
                    val queryList = loadPhotosPage(initLoadCount, 0, albumName)
                    // An empty result leaves the grid empty and initLoadCount unchanged, so a
                    // restored larger count is still used for the next album.
                    if (queryList.isEmpty()){
                        Toast.makeText(
                            requireContext(),
                            "$albumName ${getString(Strings.noPhotos)}。",
                            Toast.LENGTH_SHORT,
                        ).show()
                    }else
                    {
                        photoAdapter.submitList(queryList)
                        // later loads use the default page size again
                        if (initLoadCount != 100) {
                            initLoadCount = 100
                        }
                    }
                }
        }
    }

    /**
     * Reloads the album that the view model flow currently emits and stops the refresh spinner
     * when done.
     */
    private fun startRefresh( ) {
        lifecycleScope.launch {
            val globalAlbum = requireViewModel().albumFlow()
            // take(1) reads only the current album and ends, so this collector does not stay
            // subscribed like the one in observeSelection.
            globalAlbum.take(1).collectLatest {
                val analyticsAdapter = photoAdapter
                // Example: 300 loaded rows reload 300 rows from offset 0; an empty grid falls back
                // to initLoadCount, 100 by default.
                val currentNumber = analyticsAdapter.currentList.size.takeIf { it > 0 } ?: initLoadCount
                photoAdapter.submitList(emptyList())
                val afterPermissionsGranted = it
                albumName = if( afterPermissionsGranted == getString(Strings.allPhotos))
                { "" }else {afterPermissionsGranted}
                // A refresh reloads as many rows as were on screen, so the scroll depth is kept.
                // With an empty list the first page size is used instead.
                val queryList = loadPhotosPage(currentNumber, 0, albumName)
                // On an empty result the grid stays empty, since it was cleared before the query.
                if (queryList.isEmpty()) {
                    Toast.makeText(requireContext(),"$albumName ${getString(Strings.noPhotos)}",Toast.LENGTH_SHORT).show()
                } else {
                    analyticsAdapter.submitList(queryList)
                }
                // The spinner is stopped whether or not the query returned rows.
                requireBinding().refreshLayout.apply {
                    isRefreshing = false
                }
            }
        }
    }
    /**
     * Called by the positive button of the permission dialog. If the system still allows a
     * rationale, the tips dialog is shown and the request is launched again; otherwise the user
     * can only grant access from the app's settings screen, so that screen is opened. The dialog
     * is dismissed in both cases.
     */
    private fun onRationaleDialogButton(
        showRequire: Boolean,
        di: DialogInterface?,
        i: Int ){
        if (showRequire) {
            // The tips dialog is shown only when the lookup under its tag returns null, which
            // keeps a second copy from being added.
            if (childFragmentManager.h0("ShowTipsOnTopDlg") == null) {
                storageTipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
            }
            // Request permission if show rationale is requiring
            storagePermissionLauncher.a(sImageMediaPermissions)
        } else {
            SettingsUtils.openAppSettings(requireContext())
        }
        di?.dismiss()
    }

    /**
     * Decides the next step from the access level the device now reports, not from the grant map,
     * since partial access can be granted without all requested permissions.
     */
    private fun onStorageAccessResult(result: Map<String, Boolean>) {
        storageTipsDialog.dismiss()
        when (PermissionUtils.getStorageAccess(requireContext())) {
            StorageAccess.Full -> {
                requireBinding().partialAccessBar.visibility = View.GONE
                // Read full media
                lifecycleScope.launch {
                    // Selecting the empty album makes the view model emit again, which reloads the
                    // grid through observeSelection.
                    requireViewModel().selectAlbum("")
                }
            }

            // Same as the partial branch in onViewCreated: show the bar and list every visible
            // image without an album filter.
            StorageAccess.Partial -> {
                requireBinding().partialAccessBar.visibility = View.VISIBLE
                lifecycleScope.launch {
                    val tempAlbums = queryRecentPhotos()
                    photoAdapter.submitList(tempAlbums)
                }
            }

            StorageAccess.Denied -> {
                requireBinding().partialAccessBar.visibility = View.GONE
                // The rationale check is made on a different permission per API level: from API 34
                // either of two media permissions, on API 33 the video permission, and below that
                // the legacy read permission. The result decides what the positive dialog button
                // does.
                val query = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VIDEO") ||
                        shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 (API level 33)
                    shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VIDEO")
                } else {
                    shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")
                }
                showPermissionDialog(query)
            }
        }.run {}
    }

    private fun onDismissDialog(dialog: DialogInterface?, whichButton: Int) {
        dialog?.dismiss()
    }

    /**
     * The grant map is not read; the result only closes the related tips dialog.
     */
    private fun onMediaPermissionsResult(
        isGranted: Map<String, @JvmSuppressWildcards Boolean>,
    ) {
        mediaPermissionDialog.dismiss()
    }

    private fun onSinglePermissionResult(isGranted: Boolean) {
        mediaAccessDialog.dismiss()
    }

    override fun navigateBack() {
        androidx.navigation.fragment.a.a(this).D()
    }

    /**
     * The dialog can be cancelled; the negative button only dismisses it, and the positive one
     * passes query on to onRationaleDialogButton.
     */
    private fun showPermissionDialog(query: Boolean) {
        val materialAlertDialogBuilder = fi3(requireContext(), Styles.alertDialogTheme)
        materialAlertDialogBuilder.I(Strings.permissionDialogTitle)
        materialAlertDialogBuilder.z(Strings.permissionDialogMessage)
        materialAlertDialogBuilder.setNegativeButton(Strings.cancel, ::onDismissDialog)
        materialAlertDialogBuilder.setPositiveButton(Strings.confirm) { di, i ->
            onRationaleDialogButton(query, di, i)
        }
        materialAlertDialogBuilder.b(true).p()
    }

    /**
     * Lists images from the whole collection, newest modified first, without an album filter. On
     * API 29 and above a positive limit caps the rows and 0 means no cap; below API 29 the limit
     * is not applied at all.
     */
    private suspend fun queryRecentPhotos(limit: Int = 0): List<PhotoItem> {
        // Initialize the list to hold the photos found
        return withContext(wc1.b()) {
            val albumNameList: MutableList<PhotoItem> =
                mutableListOf()
            // Define the URI for the images collection
            val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // Define what we want from the query (which columns, you must include ID in order to use contentUri.withAppendedId later)
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            )

            // API 29 and above takes sorting and limits as a query-argument Bundle; older versions
            // take a SQL sort string.
            val cursor : Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Build "Bundle args"
                // 创建 Bundle 对象
                val queryArgs = Bundle()
                // no limit when the limit is 0
                if (limit > 0) {
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                }

                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
                )

                queryArgs.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                requireContext().contentResolver.query(
                    contentUri,
                    projection,
                    queryArgs,
                    null
                )
            } else {
                val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC "

                requireContext().contentResolver.query(
                    contentUri,
                    projection, null,
                    null,
                    sortOrder
                )
            }
            // Read the results
            cursor?.use { cursor ->

                while (cursor.moveToNext()) {
                    val colIdLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                    val colDateModifiedLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED))
                    val colNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DISPLAY_NAME))
                    val colFolderNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val colWidthInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.WIDTH))

                    val colHeightInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.HEIGHT))
                    // A null display name or bucket name makes Objects.requireNonNull throw a
                    // NullPointerException inside the loop, which ends the whole query with an
                    // exception instead of skipping the row.
                    albumNameList.add(
                        PhotoItem(
                            colIdLong,
                            Objects.requireNonNull(colNameString),
                            ContentUris.withAppendedId(
                                contentUri,
                                colIdLong,
                            ),
                            Objects.requireNonNull(colFolderNameString),
                            colWidthInt,
                            colHeightInt,
                            colDateModifiedLong
                        ),
                    )
                }
            }
            albumNameList
        }
    }

    /**
     * Returns one page of images, newest modified first, with at most limit rows starting at
     * offset, filtered to album when it is not empty. Used for the first page, for refresh and for
     * each page appended by load-more.
     */
    private suspend fun loadPhotosPage(
        limit: Int, offset:Int,album: String
    ): List<PhotoItem> {
        // Initialize the list to hold the photos found
        return withContext(wc1.b()) {
            val albumNameList: MutableList<PhotoItem> =
                mutableListOf()
            // Define the URI for the images collection
            val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // Define what we want from the query (which columns, you must include ID in order to use contentUri.withAppendedId later)
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            )

            // Bucket filter: an empty album passes null selection and arguments, so every image
            // matches.
            val cursor : Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Build "Bundle args"
               
                val selection =   if ((album.isNotEmpty()) ) {
                    "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME}=?"
                } else {
                    null
                }
                // 定义要使用的参数
                val selectionArgs: Array<String>? = if ((album.isNotEmpty())) {
                    arrayOf(album)
                } else {
                    null
                }
                // 创建 Bundle 对象
                val queryArgs = Bundle()
                // The selection strings are put under the SQL selection keys, and a null value
                // with no album leaves the query unfiltered.
                queryArgs.apply {
                    // A limit and offset are only passed through query arguments on API 29 and
                    // above. The older branch has no paging clause, so there the page is taken
                    // from the cursor below.
                    putInt(
                        ContentResolver.QUERY_ARG_LIMIT,
                        limit,
                    )
                    putInt(
                        ContentResolver.QUERY_ARG_OFFSET,
                        offset,
                    )
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED),
                    )
                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
                    )

                    putString(
                        ContentResolver.QUERY_ARG_SQL_SELECTION,
                        selection,
                    )

                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        selectionArgs,
                    )
                }

                requireContext().contentResolver.query(
                    contentUri,
                    projection,
                    queryArgs,
                    null,
                )
            } else {
                // Below API 29 the whole filtered result is fetched and the page is cut from the
                // cursor below.
                val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC "

                requireContext().contentResolver.query(
                    contentUri, projection,
                    if ((album.isNotEmpty())) {
                        "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME}=?"
                    } else {
                        null
                    },
                    if ((album.isNotEmpty())) {
                        arrayOf(album)
                    } else {
                        null
                    },
                    sortOrder
                )
            }
            // Read the results
            cursor?.use { cursor ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) cursor.moveToPosition(offset - 1)
                // Below API 29 the cursor was first moved to offset - 1, so the first moveToNext
                // lands on row offset; offset 0 moves to -1, before the first row. The size check
                // then stops at limit rows: offset 100 and limit 100 read rows 100 to 199. On API
                // 29 and above the provider already applied the limit, so every returned row is
                // read.
                while (cursor.moveToNext() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || albumNameList.size < limit)) {
                    val colIdLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                    val colDateModifiedLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED))
                    val colNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DISPLAY_NAME))
                    val colFolderNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val colWidthInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.WIDTH))

                    val colHeightInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.HEIGHT))
                    albumNameList.add(
                        PhotoItem(
                            colIdLong,
                            Objects.requireNonNull(colNameString),
                            ContentUris.withAppendedId(
                                contentUri,
                                colIdLong,
                            ),
                            Objects.requireNonNull(colFolderNameString),
                            colWidthInt,
                            colHeightInt,
                            colDateModifiedLong
                        ),
                    )
                }
            }
            albumNameList
        }
    }
    // --------------------- Add Photos models ----------------------

    private suspend fun loadPhotosSince(

        date: Long,
        album: String
    ): List<PhotoItem> {
        // Initialize the list to hold the photos found
        return withContext(wc1.b()) {
            // Returns images modified strictly after date, oldest first, filtered to album when it
            // is not empty. Load-more reverses the result before putting it at the top of the
            // grid.
            val photosList: MutableList<PhotoItem> =
                mutableListOf()
            // Define the URI for the images collection
            val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // Define what we want from the query (which columns, you must include ID in order to use contentUri.withAppendedId later)
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            )

            val arrayList : MutableList<String> = mutableListOf()
            // The selection is built from parts: the bucket clause with its argument first, then
            // the date clause, so the argument order matches the placeholders.
            val cursor : Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Build "Bundle args"
                var selection = ""
                // 定义要使用的参数
                if (album.isNotEmpty()) {
                    arrayList.add( album)
                    selection = "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} =? and "
                }
                // A date of 0 or less adds no date clause; with an empty album too, the selection
                // is empty and all images are returned.
                if(date>0L){
                    selection+= "${MediaStore.Files.FileColumns.DATE_MODIFIED} >?"
                    arrayList.add(
                        date.toString()
                    )
                }
                // 创建 Bundle 对象
                val queryArgs = Bundle()
                queryArgs.apply {
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED),
                    )
                    // Ascending order here, unlike the other queries, so the caller has to reverse
                    // the list.
                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_ASCENDING,
                    )

                    putString(
                        ContentResolver.QUERY_ARG_SQL_SELECTION,
                        selection,
                    )

                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        arrayList.toTypedArray(),
                    )
                }
                requireContext().contentResolver.query(
                    contentUri,
                    projection,
                    queryArgs,
                    null,
                )
            } else {
                // Same selection as the branch above, passed as a plain SQL selection for versions
                // below API 29.
                var selection = ""
                // 定义要使用的参数
                if ((album.isNotEmpty())) {
                    arrayList.add( album)
                    selection = "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} =? and "
                }
                if(date>0L){
                    selection+= "${MediaStore.Files.FileColumns.DATE_MODIFIED} >?"
                    arrayList.add(
                        date.toString()
                    )
                }
                // Ascending to match the API 29 branch, so the caller's reverse works the same on
                // every version.
                val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} ASC "

                requireContext().contentResolver.query(
                    contentUri,
                    projection,
                    selection,
                    arrayList.toTypedArray(),
                    sortOrder
                )
            }
            // Read the results
            cursor?.use { cursor ->

                while (cursor.moveToNext()) {
                    val colIdLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                    val colDateModifiedLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED))
                    val colNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DISPLAY_NAME))
                    val colFolderNameString = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val colWidthInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.WIDTH))

                    val colHeightInt = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.HEIGHT))
                    photosList.add(
                        PhotoItem(
                            colIdLong,
                            Objects.requireNonNull(colNameString),
                            ContentUris.withAppendedId(
                                contentUri,
                                colIdLong,
                            ),
                            Objects.requireNonNull(colFolderNameString),
                            colWidthInt,
                            colHeightInt,
                            colDateModifiedLong
                        ),
                    )

                }
            }
            photosList
        }
    }

    /**
     * Sets up the view model and the permission list before any view exists, restores the first
     * page size and records the starting access level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val defaultStr = "MainFragment"
        Log.d(defaultStr, "onCreate")
        // Called here, before initData starts collecting the view model's album flow.
        requireViewModel().initialize(requireContext())
        // Must be set before onRationaleDialogButton can launch a request, since the property is
        // lateinit and reading it earlier throws.
        sImageMediaPermissions = PermissionUtils.getImageMediaPermissions()
        savedInstanceState?.let {
            // getInt returns 0 when the key is missing, and only a positive count replaces the
            // default of 100.
            it.getInt("INIT_LOAD_ITEM_COUNT").run {
                if (this > 0) {
                    initLoadCount = this
                }
            }
        }
        // Kept for onResume, which checks whether access changed from partial to full while the
        // user was away.
        initStorageAccess = PermissionUtils.getStorageAccess(requireContext())
    }


    override fun onPause() {
        super.onPause()
        // Marks that the fragment has been paused; onResume reads it.
        resumeState = 1
    }


    /**
     * Checks access again on each resume, since the user may have changed it in settings, and
     * shows or hides the partial-access bar to match.
     */
    override fun onResume() {
        super.onResume()
        with(PermissionUtils.getStorageAccess(requireContext())) {
            when (this) {
                StorageAccess.Full -> {
                    requireBinding().partialAccessBar.visibility = View.GONE
                    // A change from partial to full reloads everything by selecting the empty
                    // album, and the new level is recorded so this runs only once.
                    if (initStorageAccess == StorageAccess.Partial) {
                        lifecycleScope.launch {
                            requireViewModel().selectAlbum("")
                        }
                        initStorageAccess = StorageAccess.Full
                    } else if (resumeState == 1) {
                        resumeState = 3
                    }
                }

                StorageAccess.Partial -> {
                    requireBinding().partialAccessBar.visibility = View.VISIBLE
                }

                StorageAccess.Denied -> {
                    requireBinding().partialAccessBar.visibility = View.GONE
                }
            }.run {  }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("SHOW_AD_DEFAULT", showAdDefault)
        // Saves the number of loaded items, so after recreation onCreate can use it as the first
        // page size and the grid reloads to about the same depth.
        outState.putInt("INIT_LOAD_ITEM_COUNT", photoAdapter.itemCount)
        outState.putBoolean("is_recreate", true)
        val defaultStr = "MainFragment"
        Log.d(defaultStr, "onSaveInstanceState")
    }

    companion object {
    }
}
