/*
 * Passes the saving of one photo to the fragment's runWatermarkSave.
 */
package app.ui.listeners

import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment

suspend fun savePhotosJobContinuation(fragment: PhotoSavedFragment, photo: WMPhoto) {
    fragment.runWatermarkSave(photo)
}
