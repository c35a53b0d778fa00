/*
 * Previews the selected photo at a physical print size. The starting pixel size comes from the
 * "width" and "height" arguments. Picking a size in PreviewSizeDialog converts its centimetres
 * into pixels with the screen's own DPI and resizes the preview view. It then sets the selected
 * photo again, so the observer registered in initObservers redraws it at that size.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import base.BaseFragment
import cn.calmebex.photomarker.R
import app.view.binding.FragmentSizePreviewBinding
import app.ui.option.PreviewSizeDialog
import app.ui.listener.FragmentCallback
import app.ui.listener.SizePreviewChangeListener
import app.ui.listeners.PreviewClickListener
import app.ui.listeners.SizePreviewInitCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import photos.PhotoPreviewSize

class SizePreviewFragment : BaseFragment(), PreviewSizeDialog.SizeClickListener {



    /**
     * Pixel size taken from the arguments in onCreate; onSizeSelected does not change these fields
     * because it uses locals of the same names.
     */
    private var width = 0
    private var height = 0


    @JvmField
    var binding: FragmentSizePreviewBinding? = null

    override fun onSizeSelected(size: PhotoPreviewSize) {

        // 厘米换算为英寸，再乘以屏幕 DPI 得到像素
        val dm = requireActivity().resources.displayMetrics
        val dpiX = dm.xdpi
        val dpiY = dm.ydpi
        // Centimetres times 0.3937 gives inches, and times DPI gives pixels, truncated toward
        // zero; for example, 10 cm at 420 xdpi gives 3.937 × 420 ≈ 1653.5, stored as 1653.
        val width = (size.width * 0.393700787402 * dpiX).toInt()
        val height = (size.height * 0.393700787402 * dpiY).toInt()



        // 设置预览宽度高度
        binding!!.tivPreview.previewHeight = height
        binding!!.tivPreview.previewWidth = width
        // 设置预览标题
        val title = "${getString(R.string.fragment_preview_title)}: "
        binding!!.tvSizePreviewTitle.text = title + size.title
        // 重新设置当前照片以刷新水印
        val photoData = viewModel.selectedPhoto
        // Setting the current value again notifies observers without changing which photo is
        // selected.
        photoData.setValue(photoData.value)
    }
    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 填充布局
        binding = inflater.inflate(R.layout.fragment_size_preview, container, false).run {
            FragmentSizePreviewBinding.bind(this)
        }
        return binding!!.root
    }

    override fun initView(view: View) {

        requireActivity().resources.displayMetrics

        // 设置返回键点击
        binding!!.ivSizePreviewToolbarBack.setOnClickListener(PreviewClickListener(this, 0))
        // 设置预览宽度高度
        binding!!.tivPreview.previewHeight = height
        binding!!.tivPreview.previewWidth = width
        binding!!.ivSizePreviewSave.setOnClickListener(SizePreviewChangeListener {
            // Runs in the fragment's lifecycleScope, so the coroutine is cancelled once the
            // fragment is destroyed.
            lifecycleScope.launch { SizePreviewInitCoroutine(this@SizePreviewFragment, null).invokeSuspend(Unit) }
        })
        // 设置预览标题
        binding!!.tvSizePreviewTitle.text = getString(R.string.fragment_preview_title) + ": 5 inch"


        binding!!.ivSizePreviewChange.setOnClickListener(PreviewClickListener(this, 1))
    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun initObservers() {

        // Shows the selected photo, again at each new preview size.
        viewModel.selectedPhoto.observe(this, FragmentCallback(this))

    }

    override fun onBackPressed() {
        NavHostFragment.findNavController(this).navigateUp()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so an argument bundle without these keys leaves
            // the preview at zero size.
            width = it.getInt("width")
            height = it.getInt("height")

        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not kept after the view is destroyed.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
    }
}
