/*
 * Wraps one of two deferred UI actions in a Runnable: loading a photo holder's thumbnail from the
 * Uri kept in its tag, or launching a fragment's media location permission request.
 */
package app.adapter

import android.Manifest
import android.net.Uri
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import coil.load

/**
 * Either loads a holder's thumbnail or requests the media location permission.
 */
class ActionRunnable private constructor(
    private val type: Int,
    private val target: Any
) : Runnable {

    /**
     * Each public constructor fixes the type code, so the casts in run always match the kind of
     * target.
     */
    constructor(target: PhotoSelectAdapter.PhotoViewHolder) : this(0, target)
    constructor(target: PhotoSelectedFragment) : this(1, target)

    override fun run() {
        when (type) {
            0 -> {
                target as PhotoSelectAdapter.PhotoViewHolder
                val uri = target.thumbnail.tag as Uri

                target.thumbnail.load(uri) {
                    placeholder(R.drawable.ic_image_placeholder)
                }
            }
            1 -> {
                target as PhotoSelectedFragment
                target.requestMediaLocation.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
            }
        }
    }
}
