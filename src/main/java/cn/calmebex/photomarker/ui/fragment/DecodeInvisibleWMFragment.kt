/*
 * Shows the image recovered from an invisible watermark in a photo. onCreate reads the photo URI
 * from the fragment arguments, and initView decodes the photo on the IO dispatcher, copies its
 * pixels into an int array and passes them to the native getInvisibleWM. The returned array is
 * turned into an ARGB_8888 bitmap and shown in the PhotoView on the main thread. A null or
 * zero-sized result, or an OutOfMemoryError, shows a toast and navigates up instead.
 */
package cn.calmebex.photomarker.ui.fragment

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.bitmap.decodeBitmapUriXY
import cn.calmebex.photomarker.R
import com.github.chrisbanes.photoview.PhotoView
import base.BaseFragment
import clicks.BackClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DecodeInvisibleWMFragment : BaseFragment() {

    /**
     * Filled in onCreate from the arguments and parsed in initView, so onCreate has to run before
     * initView.
     */
    var photoUri: String = ""
    lateinit var photoView: PhotoView

    companion object {
        /**
         * Serves both as the start offset into the pixel array and as the zero size that marks a
         * failed extraction.
         */
        const val initialValue: Int = 0

        init {
            // Loading the library when the class is first used makes the native getInvisibleWM
            // available; calling an external function whose library is not loaded throws
            // UnsatisfiedLinkError.
            System.loadLibrary("opencv-lib")
        }
    }

    override fun initView(view: View) {
        if (photoUri.isEmpty()) this.onBackPressed()
        photoView = view.findViewById<PhotoView>(R.id.ssiv_decoded_invisible_photo_view)!!
        val iv_invisible_toolbar_back = view.findViewById<ImageView>(R.id.iv_invisible_toolbar_back)!!
        iv_invisible_toolbar_back.setOnClickListener(BackClickListener(this))

        // Decoding and the native call run off the main thread, and views are touched only inside
        // withContext(Dispatchers.Main); lifecycleScope cancels this work when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val uri: Uri = Uri.parse(photoUri)
            val decodedBitmap =
                decodeBitmapUriXY(
                    requireContext().contentResolver,
                    uri,
                    true
                )

            val activityManager =
                requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(mi)
            val availableMemoryCount: Long = mi.availMem / 1024
            if (decodedBitmap != null) {
                val width = decodedBitmap.width
                val height = decodedBitmap.height
                try {
                    // One int per pixel, so a 4000x3000 photo needs 12,000,000 ints (about 48 MB),
                    // which is why OutOfMemoryError is caught below.
                    val pixels = IntArray(width * height)
                    // A stride equal to width packs the rows with no gaps, row after row from
                    // index 0.
                    decodedBitmap.getPixels(pixels, initialValue, width, 0, 0, width, height)
                    val decodedImgData = getInvisibleWM(pixels, width, height)
                    val decodedBmWidth = decodedImgData?.get(0)
                    val decodeBmHeight = decodedImgData?.get(1)
                    // A null result from the native call makes both sizes null, which is handled
                    // by the else branch the same way as a zero size.
                    if (decodedBmWidth != null && decodeBmHeight != null &&
                        decodedBmWidth != initialValue && decodeBmHeight != initialValue) {
                        // For a result starting [640, 480, ...], this is a 640x480 bitmap filled
                        // from 307,200 entries starting at index 2.
                        val decodedOriginImg = Bitmap.createBitmap(
                            decodedBmWidth!!, decodeBmHeight!!,
                            Bitmap.Config.ARGB_8888
                        )
                        // The first two entries hold width and height, the pixels follow
                        decodedOriginImg.setPixels(
                            decodedImgData,
                            2,
                            decodedBmWidth,
                            0,
                            0,
                            decodedBmWidth,
                            decodeBmHeight
                        )
                        withContext(Dispatchers.Main) {
                            photoView.visibility = View.VISIBLE
                            view.findViewById<ProgressBar>(R.id.pbar_invisible_loading)!!.visibility =
                                View.GONE
                            view.findViewById<TextView>(R.id.tv_invisible_load_tips)!!.visibility =
                                View.GONE
                            photoView.setImageBitmap(decodedOriginImg)
                        }
                    } else {
                        // A null result or zero width or height is reported with the same
                        // out-of-memory message as a thrown OutOfMemoryError.
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                requireContext(),
                                R.string.add_wm_operate_no_memory,
                                Toast.LENGTH_SHORT
                            ).show()
                            findNavController().navigateUp()
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    // The pixel array, the native result and the new bitmap can each exceed the
                    // heap, so the error is caught to leave with a message rather than crash.
                    Log.d("calmebex", e.toString())
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            requireContext(),
                            R.string.add_wm_operate_no_memory,
                            Toast.LENGTH_SHORT
                        ).show()
                        findNavController().navigateUp()
                    }
                } catch (e: Exception) {
                    Log.d("calmebex", e.toString())
                }
            }
        }
    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    /**
     * Implemented in the native library loaded in the companion object; it receives row-major ARGB
     * ints plus the image size and may return null.
     */
    external fun getInvisibleWM(
        imgData: IntArray,
        width: Int,
        height: Int
    ): IntArray?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if arguments exist without this key; when there are no arguments at
            // all, photoUri stays empty.
            photoUri = it.getString("INVISIBLE_WM_PHOTO_URI")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_decode_invisible, container, false)
    }

    override fun initObservers() {

    }
}
