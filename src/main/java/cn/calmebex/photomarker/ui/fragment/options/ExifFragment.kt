package cn.calmebex.photomarker.ui.fragment.options

import app.adapter.ExifListAdapter
import app.bitmap.isAndroidQOrLater
import app.bitmap.isChineseLocale
import app.bitmap.loadExif
import app.coroutine.formatTagValue
import app.history.viewmodel.MainViewModel
import android.Manifest
import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.FragmentExifListDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExifFragment : BottomSheetDialogFragment(), ExifListAdapter.ExifItemListener {

    @Suppress("PropertyName")
    private var _binding: FragmentExifListDialogBinding? = null
    private val binding get() = _binding!!
    private val shareViewModel: MainViewModel by activityViewModels()
    private val adapter by lazy { ExifListAdapter(this) }
    val photo by lazy { this.shareViewModel.selectedPhoto.value!! }

    private lateinit var requestLocation: ActivityResultLauncher<String>

    /**
     * Builds the tag-to-value list on the coroutine and hands it to the adapter on the main
     * thread.
     */
    fun refreshItem() {
        if (photo.exifInterface == null) {
            dismiss()
            return
        }
        lifecycleScope.launch {
            val exifValues: MutableMap<String, String> = mutableMapOf()
            // Every ExifInterface field whose name contains TAG is read as a static value and used
            // as an attribute name; tags missing from the photo are skipped.
            for (exifTag in ExifInterface::class.java.fields) {
                val key = exifTag.name
                if (TextUtils.isEmpty(key)){
                    continue
                }
                if (!key.contains("TAG")) continue
                val v = exifTag[ExifInterface::class.java].toString()
                photo.exifInterface!!.getAttribute(v)?.let {
                    exifValues[v] = it
                }
            }
            val values: MutableMap<String, String> = mutableMapOf()
            val switch = isChineseLocale()
            // The simple-mode flag is passed on as 1 or 0.
            val simple = if (switch) 1 else 0
            exifValues.forEach{
                val k = it.key
                val value = it.value
                // If exif turned null meanwhile, toString stores the text "null" as the value.
                values[k] = photo.exifInterface?.let { exif ->
                    formatTagValue(requireContext(), k, value, exif, simple)
                }.toString()
            }
            withContext(Dispatchers.Main) {
                adapter.items = values.toList()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * On denial, or when exif still fails to load after a grant, the sheet is closed.
     */
    private fun locationPermissionResult(result: Boolean) {
        if (result) {
            loadExif(photo, requireContext())
            if (photo.exifInterface != null) {
                // success
                refreshItem()
                return
            }
            // error
        }

        // failed
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_exif_list_dialog, container, false)
        _binding = FragmentExifListDialogBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.exifList.layoutManager = LinearLayoutManager(context)
        binding.tvExifFragmentTitle.text = photo.name
        binding.exifList.adapter = adapter
        // When location metadata is wanted on a device that needs the media-location permission,
        // loading waits for the permission result instead of continuing here.
        if (photo.exifInterface == null) {
            if(photo.showAddress && isAndroidQOrLater()){
                //请求
                requestLocation.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
                return
            }
            loadExif(photo, requireContext())
            if (photo.exifInterface == null) {
                // error
                dismiss()
                return
            }
        }
        refreshItem()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered in onCreate because it must be registered before the fragment
        // is started.
        requestLocation = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ,::locationPermissionResult)
    }

    override fun onAction(tag: String, text: String) {
        val photo = this.shareViewModel.selectedPhoto.value
        // The DateTime tag only turns on the date watermark; no watermark is added for it.
        if (tag == "DateTime") {
            photo?.let {
                if (!it.showDate){
                    it.showDate = true
                }
            }
        } else {
            val photo = this.shareViewModel.selectedPhoto.value!!
            if (!photo.showDefaultText){
                photo.showDefaultText = true
            }
            // The watermark is added only for a non-empty tag, but refresh and the toast still run
            // for an empty one.
            val waterMark = WaterMark(3)
            if (tag.isNotEmpty()){
                waterMark.text = text
                waterMark.exifTag = tag
                photo.textWatermarks.add(waterMark)
            }
            this.shareViewModel.setSelectedPhoto(photo)
            Toast.makeText(requireContext(), "$tag  " + getString(R.string.add_exif_wm_success), Toast.LENGTH_SHORT).show()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Refreshing on destroy lets the editor pick up changes made in this sheet.
        this.shareViewModel.selectedPhoto.value?.let { this.shareViewModel.setSelectedPhoto(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @Suppress("unused")
        private const val TAG = "ExifFragment"
        const val defaultIndex = 0
    }
}
