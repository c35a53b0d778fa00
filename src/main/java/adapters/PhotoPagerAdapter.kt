/*
 * Shows each saved photo as one full-size pager page. onCreateViewHolder inflates the page layout,
 * whose root is itself the ImageView the holder keeps, and onBindViewHolder loads that page's uri
 * into it with Coil.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.SavedPhotoType
import coil.load

/**
 * Pages of the saved photos, one full-size photo per page.
 */
class PhotoPagerAdapter(private val contract: FragmentContract) :
    RecyclerView.Adapter<PhotoPagerAdapter.PageViewHolder>() {

    interface FragmentContract

    /**
     * Assigning a new list does not notify the adapter; the caller has to, because binding and the
     * count read this field directly.
     */
    var pages: List<SavedPhotoType> = emptyList()

    val pageIndexes = HashMap<String, Int>()

    class PageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_photo_saved_page_item, parent, false) as ImageView
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.imageView.load(pages[position].uri)
    }

    override fun getItemCount(): Int = pages.size
}
