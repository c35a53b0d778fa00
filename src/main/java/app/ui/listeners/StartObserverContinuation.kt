/*
 * Clears saveStatus, then passes the photos in list order to SavedPhotosCollector while the
 * fragment is attached.
 */
package app.ui.listeners

import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import kotlinx.coroutines.flow.asFlow

suspend fun startObserverContinuation(fragment: PhotoSavedFragment, photos: List<WMPhoto>) {
    fragment.saveStatus = false
    if (fragment.isAdded) {
        photos.asFlow().collect(SavedPhotosCollector(fragment))
    }
}
