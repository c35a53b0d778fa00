/*
 * Pages through the picker's photos full-screen. Each page's image view is loaded through Coil
 * from the photo's content URI, with a placeholder while it loads, and a tap goes through a
 * DispatchingClickListener built from this adapter and that page's photo. uriFlags and
 * clickListener are JvmFields, so Java code reads and writes them as plain fields.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.DispatchingClickListener
import cn.calmebex.photomarker.R
import coil.load
import photos.LocalPhoto

/**
 * Full-screen pager of the picker's photos; a tap on a page goes to the clickListener.
 */
class PhotoPagerAdapter2 : RecyclerView.Adapter<PhotoPagerAdapter2.PageViewHolder>() {
    /**
     * Replacing the list does not notify the adapter; the caller must.
     */
    var photos: List<LocalPhoto> = emptyList()

    /**
     * A flag per content URI (as a string); a newly copied photo is recorded with 0.
     */
    @JvmField
    val uriFlags: MutableMap<String, Int> = HashMap()

    @JvmField
    var clickListener: PhotoClickListener? = null

    interface PhotoClickListener {
        fun onPhotoClick(photo: LocalPhoto)
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: ImageView = view.findViewById(R.id.iv_photo_view)!!
    }

    /**
     * Returns null rather than throwing for a position outside the list, e.g. -1 or photos.size.
     */
    fun getPhoto(position: Int): LocalPhoto? = photos.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_photo_pager_item, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val photo = photos[position]
        holder.photoView.load(photo.contentUri) {
            placeholder(R.drawable.ic_image_placeholder)
        }
        // A new listener on each bind ties the tap to the photo this page shows now, not to one a
        // recycled view showed before.
        holder.photoView.setOnClickListener(DispatchingClickListener(this, photo))
    }

    override fun getItemCount(): Int = photos.size
}
