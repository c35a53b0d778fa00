/*
 * Wraps two kinds of deferred UI work as a Runnable, chosen by a kind number the constructor
 * fixes: kind 0 loads a select-photo thumbnail through Coil from the Uri in its tag, and kind 1
 * pads a TouchRecyclerView horizontally by half its width.
 */
package app.adapter

import android.net.Uri
import app.history.WatermarkEditFragment
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.widget.TouchRecyclerView
import coil.imageLoader
import coil.request.ImageRequest

class DeferredAction private constructor(
    val kind: Int,
    val holder: Any
) : java.lang.Runnable {

    constructor(recyclerView: TouchRecyclerView) : this(1, recyclerView)

    constructor(holder: SelectPhotoAdapter.SelectPhotoViewHolder) : this(0, holder)

    override fun run() {
        when (kind) {
            0 -> {
                val h = holder as SelectPhotoAdapter.SelectPhotoViewHolder
                // The tag must already hold a Uri when this runs, or the cast throws.
                val thumbUri = h.thumbnail.tag as Uri
                val v = h.thumbnail
                v.context.imageLoader.enqueue(
                    ImageRequest.Builder(v.context)
                        .data(thumbUri)
                        .target(v)
                        .placeholder(R.drawable.ic_image_placeholder)
                        .build()
                )
            }
            else -> {
                val recyclerView = holder as TouchRecyclerView
                val flag = WatermarkEditFragment.DEFAULT_FLAG
                // Width is read when this runs and is 0 before layout; a width of 1080 gives 540
                // of padding on each side.
                val w = recyclerView.width
                recyclerView.setPadding(w / 2, 0, w / 2, 0)
            }
        }
    }

}
