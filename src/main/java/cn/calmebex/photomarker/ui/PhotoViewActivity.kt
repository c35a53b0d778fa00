/*
 * Shows a swipeable gallery of saved photos that another screen wrote to a cache file, one JSON
 * object per line. onCreate sets up the toolbar and pager, then starts a main-thread coroutine.
 * The coroutine parses the file on the IO dispatcher into the photos list, hands that list to the
 * adapter and jumps to the page given by the "index" extra. Only after loading does it register
 * the page callback that keeps the "n/total" title current and the share button that sends the
 * current photo's URI.
 */
package cn.calmebex.photomarker.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.common.core.adapter.PhotoViewAdapter
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.SavedPhotoType
import com.squareup.moshi.Moshi
import com.zackratos.ultimatebarx.library.UltimateBarX
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewActivity : AppCompatActivity(), PhotoViewAdapter.Listener {

    /**
     * Filled once from the cache file and passed whole to the adapter, so a pager position also
     * indexes this list when sharing.
     */
    private val photos = mutableListOf<SavedPhotoType>()
    /**
     * Total shown after the slash in the title; stays 0 when the cache file is missing.
     */
    private var pageCount = 0

    private val photoAdapter : PhotoViewAdapter by lazy {
        PhotoViewAdapter(this@PhotoViewActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        UltimateBarX.with(this).fitWindow(true).light(true).applyStatusBar()

        val ivBack = findViewById<ImageView>(R.id.iv_toolbar_back)
        ivBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        // Start page: the extras must be present or the !! throws, while a missing "index" key
        // falls back to 0.
        val index = intent.extras!!.getInt("index",0)

        val vp = findViewById<ViewPager2>(R.id.vp_picture_view).apply {
            adapter = photoAdapter
        }
        // The file read runs on the IO dispatcher, while the adapter, pager and title updates later
        // in this block run on the main thread.
        MainScope().launch {
            // If this file is absent nothing is loaded and the pager stays empty, but the callback
            // and share listener below are still registered.
            val filePhotosView = File(cacheDir, "data_swap_for_photos_view_calmebex_photo_save_78569_2.dat")
            if (filePhotosView.exists()) {
                val moshi = Moshi.Builder().build()
                val jsonAdapter = moshi.adapter(SavedPhotoType::class.java)
                // Each line of the swap file holds one JSON-encoded photo
                withContext(Dispatchers.IO) {
                filePhotosView.bufferedReader().useLines { sequence ->
                    for (unit in sequence) {
                        // Lines that parse to null are skipped, so page positions count only
                        // decoded photos.
                        val tempMap = jsonAdapter.fromJson(unit)
                        if (tempMap != null) {
                            photos.add(tempMap)
                        }
                    }
                }
                }

                pageCount = photos.size
                photoAdapter.addPhotos(photos)
                // Runs after addPhotos so the target page exists; false jumps there without a
                // scroll animation.
                vp.setCurrentItem(index,false)
                // With index 2 and 5 photos the title reads "3/5".
                findViewById<TextView>(R.id.tv_photo_view_title)
                    .text  = StringBuilder()
                    .append(index+1).append("/")
                    .append(pageCount).toString()
            }
            vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    findViewById<TextView>(R.id.tv_photo_view_title)
                        .text  = StringBuilder()
                        .append(position+1).append("/")
                        .append(pageCount).toString()
                }
            })
            findViewById<ImageView>(R.id.iv_photo_view_share).setOnClickListener(View.OnClickListener {
                val currentIndex = vp.currentItem
                // Keeps an empty list from being indexed, as when the file was missing and
                // currentItem is 0.
                if (currentIndex < photos.size) {
                    val bmpUri = Uri.parse(photos[currentIndex].uri)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                    startActivity(shareIntent)
                }
            })
        }
    }
}
