/*
 * Shows a bottom sheet of fonts and applies the chosen one to the shared watermark. Picking a font
 * looks for its file in the fonts directory and puts the file's typeface, or the system font, on
 * `wm`. Downloading a font queues a DownloadManager request to a ".down" file and stores the
 * download id under the font name in FontUrlCache. A receiver on the application context waits for
 * that id, then renames the file so later selections find it. `wm` must be assigned before any
 * selection or download callback runs.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FontListAdapter
import app.bitmap.FontUrlCache
import app.bitmap.getFontsDir
import app.ui.listener.FragmentCallback
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.dt.net.FontUrl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

private const val TAG = "FontsFragment"

class FontsFragment : BottomSheetDialogFragment(), FontListAdapter.FontActionListener {
    private val shareViewModel: MainViewModel by activityViewModels()
    val adapter by lazy { FontListAdapter(requireActivity()) }
    private lateinit var list: RecyclerView
    lateinit var wm: WaterMark
    private val downloadManager by lazy { requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager }

    private fun startObserver() {
        shareViewModel.watermark.observe(this, FragmentCallback(this))
    }

    override fun onFontSelected(font: FontUrl) {
        if (font.name != "system") {
            // The file name is the URL's last path segment, so a URL ending in "/Roboto.ttf" gives
            // getFontsDir(...) + "Roboto.ttf".
            val path = getFontsDir(requireContext()) + font.url.substringAfterLast("/")
            val file = File(path)
            // If the file is missing, `wm` keeps its old font, but the save status is still reset
            // and the sheet still closes.
            if (file.exists()) {
                val t = Typeface.createFromFile(path)
                wm.fontName = font.name
                wm.typeface = t
            }
        } else {
            wm.fontName = "system"
            wm.typeface = null
        }
        shareViewModel.resetSaveStatus()
        dismiss()
    }

    override fun onFontDownload(font: FontUrl) {
        // mark the font as downloading
        font.status = 1
        val uri = Uri.parse(font.url)
        val req = DownloadManager.Request(uri)
        req.setAllowedOverRoaming(false)
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        req.setTitle(getString(R.string.app_name) + ":" + getString(R.string.word_download) + " " + font.name)
        req.setDescription("font:" + font.name + " is downloading...")
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // This is the selection path plus ".down", so onFontSelected cannot pick up a partly
        // written file before the rename.
        val path = getFontsDir(requireContext()) + font.url.substringAfterLast("/") + ".down"
        req.setDestinationUri(Uri.fromFile(File(path)))
        val downloadId = downloadManager.enqueue(req)
        // The receiver reads this map entry when a broadcast arrives; it does not keep its own
        // copy of the id.
        FontUrlCache.fontTimestamps[font.name] = downloadId
        // When the download with the kept id finishes, the file drops its ".down" suffix and the
        // list finds it. The system's download process sends that broadcast, so it is exported.
        val done = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Other apps' or other fonts' downloads return here and leave the receiver
                // registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != FontUrlCache.fontTimestamps[font.name]) return
                // Unregistering before the rename makes the receiver act only once.
                context.unregisterReceiver(this)
                File(path).renameTo(File(path.removeSuffix(".down")))
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The application context keeps the receiver alive after dismiss() below. API 33 and later
        // take an explicit export flag; older levels use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) requireContext().applicationContext.registerReceiver(done, filter, Context.RECEIVER_EXPORTED)
        else requireContext().applicationContext.registerReceiver(done, filter)
        Toast.makeText(
            requireContext(),
            getString(R.string.tips_download_start) + ":" + font.name,
            Toast.LENGTH_SHORT
        ).show()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The `!!` throws if the layout has no list view with this id.
        list = view.findViewById<RecyclerView>(R.id.rl_fonts_list)!!
        list.layoutManager = LinearLayoutManager(context)
        // The adapter sends row actions back through this listener to onFontSelected or
        // onFontDownload.
        adapter.clickListener = this
        list.adapter = adapter
        startObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fonts, container, false)
    }
}
