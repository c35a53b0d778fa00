/*
 * Helpers shared by the image-loading code: an empty event constant, MIME lookup from a URL, a
 * per-view request manager kept in the view's tags, mapping an ImageView scale type to a Scale,
 * and a vector check for drawables.
 */
package app.imageutil

import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import cn.calmebex.photomarker.R
import da.StatEvent
import g1.VectorLike
import v2.ImageRequest
import v2.RequestManager
import x2.ImageLoader
import y2.Scale

@JvmField
val emptyStrings = StatEvent(ArrayList<String>(20).toTypedArray(), null)

fun MimeTypeMap.getMimeType(url: String?): String? {
    if (url.isNullOrBlank()) return null
    // Fragment and query are cut before the extension is taken, e.g. "a/b/photo.png?w=2#top"
    // becomes "photo.png" and then "png"; a name with no dot passes "" to the lookup.
    return getMimeTypeFromExtension(
        url
            .substringBefore('#') // Uri Fragment
            .substringBefore('?') // Uri Query
            .substringAfterLast('/').substringAfterLast('.', "")
    )
}

fun View.getRequestManager(): RequestManager {
    (getTag(R.id.coil_request_manager) as? RequestManager)?.let { return it }

    // Locks on the view itself; the first check outside the lock avoids locking once a manager is
    // already tagged.
    synchronized(this) {
        // Check again under the lock, another thread may have attached one meanwhile.
        (getTag(R.id.coil_request_manager) as? RequestManager)?.let { return@getRequestManager it }
        return RequestManager().apply {
            // The manager is registered for attach and detach events of this view before being
            // stored in the tag.
            addOnAttachStateChangeListener(this)
            setTag(R.id.coil_request_manager, this)
        }
    }
}

internal fun ImageView.getViewScale(): Scale{
    // The four fitting types give FIT; CENTER, CENTER_CROP, FIT_XY and MATRIX fall to FILL.
    return when (scaleType) {
        ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
        ImageView.ScaleType.CENTER_INSIDE -> Scale.FIT
        else -> Scale.FILL
    }
}
internal fun Drawable.isVectorLike() = this is VectorLike || this is VectorDrawable

fun ImageRequest.disposeRequest(listener: ImageLoader.Listener?) {
    // For a view target this fetches the view's manager, creating and tagging one if there is
    // none; any other target does nothing.
    when (val requestTarget = target) {
        is z2.ViewTarget -> {
            requestTarget.view?.run {
                getRequestManager()
            }
        }
        else -> null
    }
}
