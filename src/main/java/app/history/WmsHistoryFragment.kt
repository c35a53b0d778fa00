/*
 * Shows saved watermark layouts as a bottom sheet, read from files in the app's private wm_history
 * folder and listed from right to left. On the IO dispatcher each matching file is decoded in two
 * Moshi stages into a WMPhoto with its text and image watermarks. Each decoded file fills three
 * parallel lists (photos, file paths, preview URIs) that share one index, and these go to
 * HistoryAdapter on the main thread. The adapter calls back by position to preview, delete, toggle
 * favorite or apply, and all of these read or change those same lists. Each file name carries its
 * sort key and favorite flag, so favoriting an entry renames its file.
 */
package app.history

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ApplyClickListener
import app.adapter.HistoryAdapter
import app.bitmap.decodeBitmapUriXY
import app.history.viewmodel.MainViewModel
import app.ui.listener.SizePreviewChangeListener
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.jsonadapter.RectFAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WMPhotoHistory
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WmsHistoryFragment : BottomSheetDialogFragment(), HistoryAdapter.PreviewListener {
    lateinit var historyView: RecyclerView
    lateinit var progressView: ProgressBar
    lateinit var tvProgressTips: TextView
    lateinit var clToolbar: ConstraintLayout
    lateinit var photoView: PhotoView
    val viewModel: MainViewModel by activityViewModels()
    /**
     * Empty until onCreate sets it, so the folder can only be read from onCreate onward.
     */
    var historyDir = ""
    val historyAdapter by lazy {
        HistoryAdapter(
            this@WmsHistoryFragment
        )
    }
    /**
     * Stays -1 until onPreview records the position whose preview is on screen.
     */
    var selectedIndex = -1
    /**
     * These three lists stay index-aligned: entry i of photos, titles and previewUris comes from
     * the same file. Despite its name, titles holds full file paths.
     */
    val photos: MutableList<WMPhoto> = mutableListOf()
    val titles: MutableList<String> = mutableListOf()
    val previewUris: MutableList<String> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        historyDir = requireContext().filesDir.absolutePath + "/wm_history"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater
            .inflate(R.layout.fragment_wms_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressView = view.findViewById<ProgressBar>(R.id.wms_history_progressbar)!!
        tvProgressTips = view.findViewById<TextView>(R.id.wms_history_progressbar_tips)!!
        clToolbar = view.findViewById<ConstraintLayout>(R.id.history_toolbar)!!
        photoView = view.findViewById<PhotoView>(R.id.history_photo_preview)!!

        val layoutManager = LinearLayoutManager(requireContext()).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        historyView = view.findViewById<RecyclerView>(R.id.ryl_wms_history)!!
            .apply {
                this.layoutManager = layoutManager
                adapter = historyAdapter
            }

        // Registers the custom adapters needed for the Uri, watermark and RectF values inside
        // WMPhoto. Without them, decoding the stored JSON would fail for those fields.
        val moshi = Moshi.Builder().add(UriAdapter())
            .add(WaterMarkAdapter())
            .add(RectFAdapter())
            .build()
        val photoAdapter = moshi.adapter(WMPhoto::class.java)
        val historyJsonAdapter = moshi.adapter(WMPhotoHistory::class.java)
        // The resolver and the selected photo's data are taken before the load, since the sheet
        // may be dismissed, and lose its context and activity, while the load runs.
        val contentResolver = requireContext().contentResolver
        val selectedPhoto = viewModel.selectedPhoto
        lifecycleScope.launch(Dispatchers.IO) {
            val listFiles = mutableListOf<String>()
            File(historyDir).walk(direction = FileWalkDirection.TOP_DOWN)
                .filter { it.isFile }
                .forEach {
                    listFiles.add(it.name) // file name
                }
            // Only names made wholly of four "__"-separated fields are kept, the last being one
            // digit. For example "12__34__56__1" matches, while "12__34__56__10" or
            // "12__34__56__1.json" do not.
            val pattern = Pattern.compile("\\d+__\\d+__\\d+__\\d")
            val validFiles = listFiles.filter {
                pattern.matcher(it).matches()
            }
            if (validFiles.isEmpty()) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), R.string.tips_history_none, LENGTH_SHORT)
                        .show()
                    dismiss()
                }
                return@launch
            }
            // The fourth field marks a favorite ("1") or a plain entry ("0"), and each group is
            // sorted by the third field, newest first. For example "1__2__90__0" comes before
            // "1__2__80__0".
            val favorites =
                validFiles.asSequence().filter { it.split("__")[3] == "1" }.sortedByDescending {
                    it.split("__")[2].toLong()
                }.toList()
            val histories =
                validFiles.asSequence().filter { it.split("__")[3] == "0" }.sortedByDescending {
                    it.split("__")[2].toLong()
                }.toList()
            // Favorites come first. A name whose flag digit is neither 0 nor 1, such as
            // "1__2__3__7", passes the pattern but lands in neither group, so it is never loaded.
            val files = favorites + histories
            for (name in files) {
                val path = "$historyDir/$name"
                val json = File(path).readText()
                try {
                    // Each file is a wrapper holding the photo as a nested JSON string plus its
                    // preview URI. A null at either stage skips that file.
                    val historyPhoto = historyJsonAdapter.fromJson(json) ?: continue
                    val photo = photoAdapter.fromJson(historyPhoto.photoJson) ?: continue
                    // The runtime lists are rebuilt from the saved copies. They are cleared first
                    // so a decoded default cannot leave duplicates behind.
                    photo.textWatermarks.clear()
                    photo.allWatermarks?.let { photo.textWatermarks.addAll(it) }
                    photo.occupiedRects.clear()
                    photo.savedRects?.let { photo.occupiedRects.addAll(it) }
                    //                    水印图片
                    val w = (photo.bounds.width() / 2).toInt()
                    val h = (photo.bounds.height() / 2).toInt()
                    photo.imageWatermarks.clear()
                    photo.savedImageWatermarks?.also { iws ->
                        photo.imageWatermarks.addAll(iws)
                        photo.imageWatermarks.forEach { iwm ->
                            if (iwm.insertBitmap == null) {
                                // Only watermarks without a bitmap are decoded. The decode uses
                                // the resolver captured before the coroutine started.
                                iwm.insertBitmap = decodeBitmapUriXY(
                                    contentResolver, iwm.imageUri!!, true, 1f, w, h
                                )
                            }
                        }
                    }
                    // All three lists are appended together, and only after the whole decode
                    // succeeds, which keeps them aligned.
                    photos += photo
                    titles += path
                    previewUris += historyPhoto.sUri
                } catch (e: EOFException) {
                    continue
                } catch (e: JsonDataException) {
                    continue
                } catch (e: JsonEncodingException) {
                    continue
                }
            }
            // The current photo's bounds are passed to the adapter as currentWidth and
            // currentHeight.
            val photo = selectedPhoto.value!!
            withContext(Dispatchers.Main) {
                // If every matching file failed to decode, the sheet reacts exactly as it does for
                // an empty folder.
                if (photos.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.tips_history_none, LENGTH_SHORT)
                        .show()
                    dismiss()
                    return@withContext
                }
                // The list replaces the progress bar and its tip text once data is ready.
                historyView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
                tvProgressTips.visibility = View.GONE
                historyAdapter.apply {
                    this.titles = this@WmsHistoryFragment.titles
                    currentWidth = photo.bounds.width().toInt()
                    currentHeight = photo.bounds.height().toInt()
                    previewLabels = previewUris
                    this.photos = this@WmsHistoryFragment.photos
                }.notifyDataSetChanged()
            }
        }
        view.findViewById<ImageView>(R.id.iv_selected_toolbar_back)!!
            .setOnClickListener(SizePreviewChangeListener(this))
        view.findViewById<TextView>(R.id.tv_history_apply)!!
            .setOnClickListener(ApplyClickListener(this))
    }

    /**
     * Swaps the list for the toolbar and the zoomable PhotoView showing the stored preview image
     * at this position.
     */
    override fun onPreview(position: Int) {
        selectedIndex = position
        historyView.visibility = View.GONE
        clToolbar.visibility = View.VISIBLE
        photoView.visibility = View.VISIBLE
        val uri = Uri.parse(previewUris[selectedIndex])
        photoView.setImageURI(uri)
    }

    /**
     * The file name's fourth field decides whether deletion is allowed: a path ending in
     * "1__2__3__1" is a favorite and is only met with a toast.
     */
    override fun onDelHistory(position: Int) {
        val path = titles[position]
        val parts = path.substringAfterLast('/', "").split("__")
        if (parts.size > 3 && parts[3] == "1")
            Toast.makeText(requireContext(), R.string.tips_delete_favorite, LENGTH_SHORT).show()
        else {
            // The same position is removed from all three lists to keep them aligned, at once, so
            // a second tap before the file is gone cannot remove the next entry.
            photos.removeAt(position)
            titles.removeAt(position)
            previewUris.removeAt(position)
            historyAdapter.notifyDataSetChanged()
            // The file is removed off the main thread. After the toast, the sheet closes if that
            // was the last entry.
            lifecycleScope.launch(Dispatchers.IO) {
                File(path).delete()
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        requireContext(), R.string.tips_history_wms_deleted, LENGTH_SHORT
                    ).show()
                    if (photos.isEmpty()) {
                        dismiss()
                        return@withContext
                    }
                }
            }
        }
    }

    /**
     * Flips the favorite flag in the file name and renames the file, for example "1__2__3__0" to
     * "1__2__3__1". A name with three fields or fewer keeps its name, but its path is still
     * rewritten in place.
     */
    override fun onFavorite(position: Int) {
        val path = titles[position]
        if (path.isEmpty()) {
            return
        }
        val file = File(path)
        val favoriteTag = path.substringAfterLast('/', "")
        var newName = ""
        if (favoriteTag.isNotEmpty()) {
            val parts = favoriteTag.split("__").toMutableList()
            if (parts.size > 3) {
                // Any flag other than "0" becomes "0", so the result is always 0 or 1.
                parts[3] = if (parts[3] == "0") "1" else "0"
            }
            newName = parts.joinToString("__")
            val historyDir = path.substringBeforeLast('/')
            val newPath = "$historyDir/$newName"
            val newFile = File(newPath)
            // The file is renamed only if it still exists, yet the stored path is updated either
            // way. The lists are not re-sorted, so the entry keeps its place until the next load.
            if (file.exists()) {
                file.renameTo(newFile)
            }
            titles[position] = newPath
            // The bounds check guards against the adapter's list being shorter than the
            // fragment's. The -1 payload lets the adapter rebind only part of the row.
            if (position < historyAdapter.titles.size) {
                historyAdapter.titles[position] = newPath
                historyAdapter.notifyItemChanged(position, -1)
            }
        }
    }

    /**
     * Builds a confirmation dialog. Its positive button hands the position to ActionClickListener,
     * with 1 when the sizes differ and 0 otherwise. Cancel uses NoOpDialogListener, and tapping
     * outside also dismisses the dialog.
     */
    override fun onApply(position: Int, sizeMismatch: Boolean) {
        val builder: MaterialAlertDialogBuilder
        val listener: DialogInterface.OnClickListener
        // A size mismatch and a plain override show different warnings; both apply the same way.
        if (sizeMismatch) {
            builder = MaterialAlertDialogBuilder(
                requireContext(), R.style.MaterialAlertDialog
            ).apply {
                setTitle(R.string.alert_title)
                setMessage(R.string.tips_size_nequ)
                setNegativeButton(R.string.tips_cancel, NoOpDialogListener.INSTANCE)
            }
            listener = ActionClickListener(this@WmsHistoryFragment, position, 1)
        } else {
            builder = MaterialAlertDialogBuilder(
                requireContext(), R.style.MaterialAlertDialog
            ).apply {
                setTitle(R.string.alert_title)
                setMessage(R.string.tips_history_wms_override)
                setNegativeButton(R.string.tips_cancel, NoOpDialogListener.INSTANCE)
            }
            listener = ActionClickListener(this@WmsHistoryFragment, position, 0)
        }
        builder.setPositiveButton(R.string.tips_apply, listener)
        builder.setCancelable(true)
        builder.show()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
