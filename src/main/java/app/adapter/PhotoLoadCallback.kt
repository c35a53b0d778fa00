/*
 * Acts as the Coil target for one pager page: on success it shows the drawable and keeps its
 * bitmap and photo on the ImageViewWM, but only if the view's tag still holds the photo URI the
 * load started for; otherwise it just redraws.
 */
package app.adapter

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import cn.calmebex.photomarker.dt.WMPhoto
import coil.target.Target

class PhotoLoadCallback(
    val holder: PhotoPagerAdapter.PhotoViewHolder,
    val photo: WMPhoto
) : Target {

    /**
     * Nothing to do here, because the adapter shows the placeholder before it enqueues the load.
     */
    override fun onStart(placeholder: Drawable?) {
    }

    override fun onSuccess(result: Drawable) {
        val tag = holder.imageView.tag as WMPhoto
        // The view may have been rebound to another photo while loading
        if (tag.uri == photo.uri) {
            holder.imageView.setImageDrawable(result)
            val bitmap = result.toBitmap()
            holder.imageView.bitmap = bitmap
            holder.imageView.photo = photo
        } else {
            holder.imageView.invalidate()
        }
    }

    override fun onError(error: Drawable?) {
    }
}
