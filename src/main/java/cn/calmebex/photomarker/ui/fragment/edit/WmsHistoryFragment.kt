/*
 * Shows saved watermark history as a bottom sheet with a horizontal list, and lets the user apply,
 * delete or favorite entries. On open, an IO coroutine reads the history directory, keeps file
 * names of four "__"-separated numeric fields, and orders them favorites first, newest first. It
 * then parses each file into a WMPhoto and its image URI and hands the three aligned lists to the
 * adapter on the main thread. Applying copies the chosen entry into the shared view model's photo,
 * deleting removes the file and its list slots, and favoriting renames the file by toggling its
 * last field.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import adapter.WmsHistoryAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WMPhotoHistory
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
import util.BitmapUtil
import viewmodel.EditShareViewModel

class WmsHistoryFragment : BottomSheetDialogFragment(), WmsHistoryAdapter.Listener {

    companion object {
        private const val TAG = "WmsHistoryFragment"

        @JvmStatic
        fun newInstance() = WmsHistoryFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    lateinit var progressView: ProgressBar
    lateinit var tvProgressTips: TextView

    /**
     * Stays empty until onCreate builds the path under the app's files directory, so the directory
     * is only read after onCreate has run.
     */
    private var history_dir = ""

    private val adapter by lazy {
        // The fragment is the adapter's listener, so taps on items come back to onClickApply,
        // onDelHistory and onFavorite with the item's position.
        WmsHistoryAdapter(this)
    }

    lateinit var historyView: RecyclerView

    /**
     * The list, files and imgUris lists are kept index-aligned: entries are appended to all three
     * together and removed from all three together, so one position names one history entry in
     * each.
     */
    val list = mutableListOf<WMPhoto>()
    val files = mutableListOf<String>()

    val imgUris = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)

        history_dir = requireContext().filesDir.absolutePath + "/wm_history"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_wms_history, container, false)
    }

    /**
     * Scoped to the activity, so the photo read here and updated in onClickApply is the same
     * instance the editing screens use.
     */
    val shareViewModel: EditShareViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.wms_history_progressbar)
        tvProgressTips = view.findViewById(R.id.wms_history_progressbar_tips)

        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL

        historyView = view.findViewById(R.id.ryl_wms_history)
        historyView.layoutManager = manager

        historyView.adapter = adapter

        val moshi = Moshi.Builder().add(UriAdapter()).add(WaterMarkAdapter())
            .build()
        val jsonAdapter = moshi.adapter(WMPhoto::class.java)
        Moshi.Builder().build()
        val jsonHistoryAdapter = moshi.adapter(WMPhotoHistory::class.java)
        // The resolver and the edited photo's data are taken before the load, since the sheet
        // may be dismissed, and lose its context and activity, while the load runs.
        val contentResolver = requireContext().contentResolver
        val editedPhoto = shareViewModel.wmPhoto
        // All reading and parsing runs on the IO dispatcher, and the adapter only receives the
        // filled lists after switching to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val files1 = mutableListOf<String>()
            // 从history_dir读取所有文件名
            File(history_dir).walk().maxDepth(1).filter { it.isFile }
                .forEach { file ->
                    files1.add(file.name)
                }
            // Only names with three numeric fields and a single-digit last field pass, for example
            // "12__34__1700000000__1"; any other file in the directory is ignored.
            val patInfo = Pattern.compile("\\d+__\\d+__\\d+__\\d")
            var arr = files1.filter { patInfo.matcher(it).matches() }
            if (arr.isEmpty()) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        requireContext(),
                        R.string.tips_history_none,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }
                return@launch
            } else {
                // 重新按时间排序arr，时间戳部分是用"__"分割第三区域，按照时间戳从大到小排序，要求先将is_favorite为1的排在前面，为0的排在后面
                val arr1 =
                    arr.filter { it.split("__")[3] == "1" }.toMutableList()
                if (arr1.size > 1) {
                    arr1.sortByDescending {
                        // For example "a__b__200__1" and "a__b__500__1" sort as 500 then 200, and
                        // both come before any name ending in "__0".
                        it.split("__")[2].toLong()
                    }
                }
                val arr0 =
                    arr.filter { it.split("__")[3] == "0" }.toMutableList()
                if (arr0.size > 1) {
                    arr0.sortByDescending {
                        it.split("__")[2].toLong()
                    }

                }
                files1.clear()
                files1.addAll(arr1)
                files1.addAll(arr0)
            }

            files1.forEach { file ->
                //读取每个文件内容，解析为WMPhoto
                val content = File("${history_dir}/${file}").readText()
                // A file whose JSON is malformed, truncated or has wrong types is skipped without
                // a message, so it is not shown and the lists stay aligned.
                try {
                    val wmPhotoHistory = jsonHistoryAdapter.fromJson(content)
                    if (wmPhotoHistory != null) {
                        val wmPhoto = jsonAdapter.fromJson(wmPhotoHistory.photoJson)
                        // 将这个wmPhoto添加到list中
                        if (wmPhoto != null) {
                            // 将WMPhoto中没生成Bitmap的水印概念转换为Bitmap，修改wmPhoto.imageMarks
                            wmPhoto.marks.clear()
                            if (wmPhoto.savedMarks != null) {
                                wmPhoto.marks.addAll(wmPhoto.savedMarks!!)
                            }
                            // 将wmPhoto.savedImageMarks中的uri解码，赋值bitmap
                            val nWidth = wmPhoto.rect.width() / 2f
                            // The image marks are decoded at half the photo rect, for example a
                            // 1080 by 1920 rect gives 540 and 960.
                            val nHeight = wmPhoto.rect.height() / 2f
                            // This loop runs before the null check below; a decoded photo whose
                            // savedImageMarks is null has no image marks to convert.
                            for (dt in wmPhoto.savedImageMarks.orEmpty()) {
                                // Only marks still lacking a bitmap are decoded, so a mark that
                                // already holds one is reused.
                                if (dt.bitmap == null) {
                                    // 水印dt uri转bitmap
                                    dt.bitmap = BitmapUtil.loadBitmap(
                                        contentResolver,
                                        dt.uri!!,
                                        true,
                                        1f,
                                        nWidth.toInt(),
                                        nHeight.toInt()
                                    )
                                }
                            }
                            wmPhoto.imageMarks.clear()
                            if (wmPhoto.savedImageMarks != null) {
                                wmPhoto.imageMarks.addAll(wmPhoto.savedImageMarks!!)
                            }

                            // All three lists are appended in the same step, which keeps the index
                            // alignment the callbacks rely on.
                            list.add(wmPhoto)
                            files.add("${history_dir}/${file}")
                            imgUris.add(wmPhotoHistory.imgUri)
                        }
                    }
                } catch (e: JsonDataException) {

                } catch (e: EOFException) {

                } catch (e: JsonEncodingException) {

                }
            }
            val wmPhoto = editedPhoto.value!!
            withContext(Dispatchers.Main) {
                // The list can be empty even when matching files existed, if every one of them
                // failed to parse.
                if (list.isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        R.string.tips_history_none,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                } else {
                    historyView.visibility = View.VISIBLE
                    progressView.visibility = View.GONE
                    tvProgressTips.visibility = View.GONE
                    // 刷新adapter
                    adapter.titles = files
                    // Item size comes from the photo currently being edited, not from each history
                    // entry's own rect.
                    adapter.width = wmPhoto.rect.width().toInt()
                    adapter.height = wmPhoto.rect.height().toInt()
                    adapter.imgs = imgUris
                    adapter.photos = list
                    adapter.notifyDataSetChanged()
                }
            }
        }


    }

    override fun onClickPreview(position: Int) {
    }

    override fun onClickApply(position: Int, isSize: Boolean) {
        val alertDialogBuilder =
            MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
        alertDialogBuilder.setTitle(R.string.alert_title)
        var listener: DialogInterface.OnClickListener
        // Both branches install the same apply action; only the warning message shown differs by
        // whether isSize is set.
        if (isSize) {
            // 提示可以应用水印结果
            alertDialogBuilder.setMessage(R.string.tips_size_nequ)
            alertDialogBuilder.setNegativeButton(
                R.string.tips_cancel
            ) { _, _ -> }
            listener = DialogInterface.OnClickListener { _, _ ->
                // 应用水印结果
                val wmPhoto = shareViewModel.wmPhoto.value!!
                // The shared photo is reset before copying so nothing from the current edit
                // survives alongside the history entry.
                wmPhoto.reset()
                wmPhoto.copyFrom(list[position])
                // Called after the copy so observers of the shared view model see the fully
                // updated photo.
                shareViewModel.updatePhoto()
                dismiss()
            }
        } else {
            alertDialogBuilder.setMessage(R.string.tips_history_wms_override)
            alertDialogBuilder.setNegativeButton(
                R.string.tips_cancel
            ) { _, _ -> }
            listener = DialogInterface.OnClickListener { _, _ ->
                val wmPhoto = shareViewModel.wmPhoto.value!!
                wmPhoto.reset()
                wmPhoto.copyFrom(list[position])
                shareViewModel.updatePhoto()
                dismiss()
            }
        }

        alertDialogBuilder.setPositiveButton(
            R.string.tips_apply,
            listener
        )
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.show()

    }

    override fun onDelHistory(position: Int) {
        val filePath = files[position]
        // 已经设置为收藏的不能被删除
        //filePath 解析收藏字段
        val fileName = filePath.substringAfterLast('/', "")
        var isFavorite = false
        if (fileName.isNotEmpty()) {
            val arr = fileName.split("__")
            if (arr.size > 3) {
                if (arr[3] == "1") {
                    isFavorite = true
                }
            }
        }
        if (!isFavorite) {
            // The same position is removed from all three lists to keep them aligned; the file
            // deletion result is not checked, so the entry disappears from the list either way.
            list.removeAt(position)
            files.removeAt(position)
            imgUris.removeAt(position)
            adapter.notifyDataSetChanged()
            // 开启协程，删除该文件
            lifecycleScope.launch(Dispatchers.IO) {
                val file = File(filePath)
                file.delete()
                withContext(Dispatchers.Main) {

                    Toast.makeText(
                        requireContext(),
                        R.string.tips_history_wms_deleted,
                        Toast.LENGTH_SHORT
                    ).show()

                    // Checked on the main thread after deletion, so removing the last entry closes
                    // the sheet.
                    if (list.isEmpty()) {
                        dismiss()
                    }
                }
            }
        } else {
            Toast.makeText(
                requireContext(),
                R.string.tips_delete_favorite,
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onFavorite(position: Int) {
        val filePath = files[position]
        // 只修改filePath的收藏字段，并重命名该文件
        if (filePath.isEmpty()) return
        val file = File(filePath)

        val fileName = filePath.substringAfterLast('/', "")
        if (fileName.isNotEmpty()) {
            // The flag toggles, for example "12__34__500__0" becomes "12__34__500__1"; a name with
            // fewer than four fields is rejoined unchanged.
            val arr = fileName.split("__").toMutableList()
            if (arr.size > 3) {
                if (arr[3] == "0") {
                    arr[3] = "1"
                } else {
                    arr[3] = "0"
                }
            }
            var newName = ""
            // 重新拼接上所有__中间字符串
            var i = 0
            // Rejoins the fields with "__" between them but not after the last, giving back the
            // same shape the load pattern expects.
            arr.forEach {
                newName += it
                i++
                if (i < arr.size) {
                    newName += "__"
                }
            }
            var path = filePath.substringBeforeLast('/')
            path = "$path/$newName"
            // The rename result is not checked, and the stored path is updated either way, so a
            // later delete or favorite uses the new name.
            if (file.exists()) {
                file.renameTo(File(path))
            }
            // 刷新列表
            files[position] = path
            adapter.run {
                // 只刷新通知指定的position
                if (position < this.titles.size) {
                    this.titles[position] = path
                    notifyItemChanged(position, -1)
                }

            }
        }
    }

}
