/*
 * Backs a pager of WMPhoto images shown in ImageViewWM views. Each bind compares the photo with
 * the one in the view's tag. A new, unloaded or different photo triggers changedListener, resets
 * the view to a placeholder, stores the photo in the tag and queues a Coil load, and
 * PhotoLoadCallback checks that tag again before applying the result. The same loaded photo is
 * only redrawn.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.widget.ImageViewWM
import coil.imageLoader
import coil.request.ImageRequest

class PhotoPagerAdapter(
    val context: Context,
    var clickListener: ImageViewWM.OnWaterMarkListener,
) : RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder>() {

    var photos: List<WMPhoto>? = null
    var changedListener: OnPhotoChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_photo_selected_vp_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // getItemCount reports 0 while photos is null or empty, so a bind normally reaches this
        // only with a non-null list.
        if (photos!!.isNotEmpty()) {
            val photo = photos!![position]

            holder.imageView.apply {
                if (tag == null || !photo.loaded || (tag as WMPhoto).uri != photo.uri) {
                    // changedListener must be set before the first bind that reaches this line, or
                    // the !! throws.
                    changedListener!!.onPhotoChanged(photo)
                } else {
                    // Same loaded photo is already bound: only redraw it
                    if ((tag as WMPhoto).uri == photo.uri) {
                        invalidate()
                    }
                    return@apply
                }
                clearSelection()
                bitmap = null
                setImageResource(R.drawable.ic_image_placeholder)
                // Stored before the load starts so PhotoLoadCallback can tell whether the view was
                // rebound meanwhile.
                tag = photo
                val request = ImageRequest.Builder(this@PhotoPagerAdapter.context)
                    .data(photo.uri)
                    .target(PhotoLoadCallback(holder, photo))
                    .build()
                // Posting defers the enqueue to a later pass of the view's message queue.
                post { this@PhotoPagerAdapter.context.imageLoader.enqueue(request) }
            }

            // return@apply only leaves the apply block, so the listener is set on every bind with
            // a non-empty list.
            holder.imageView.listener = clickListener
        }
    }

    override fun getItemCount(): Int {
        if (photos == null || photos!!.isEmpty()) return 0
        return photos!!.size
    }

    interface OnPhotoChangedListener {
        fun onPhotoChanged(photo: WMPhoto)
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
        val imageView: ImageViewWM = itemView.findViewById<ImageViewWM>(R.id.iv_photo_view)!!
    }
}
