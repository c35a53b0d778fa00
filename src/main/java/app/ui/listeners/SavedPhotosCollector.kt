/*
 * Handles each photo emitted by the save flow, one at a time. A loaded photo is saved through
 * runWatermarkSave in the fragment's lifecycleScope, and the collector waits for it. Any other
 * photo is prepared instead: it copies the preview's settings when applyAll is set, loads EXIF if
 * missing, and waits for address resolution.
 */
package app.ui.listeners

import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.bitmap.AppOptions
import app.bitmap.loadExif

class SavedPhotosCollector(private val fragment: PhotoSavedFragment) : FlowCollector<WMPhoto> {
    override suspend fun emit(value: WMPhoto) {
        val photo = value
        if (photo.loaded) {
            val job = fragment.lifecycleScope.launch {
                savePhotosJobContinuation(fragment, photo)
            }
            // Joining keeps the flow from emitting the next photo until this save finishes.
            job.join()
            return
        }
        if (fragment.applyAll) {
            val previewPhoto = fragment.viewModel.selectedPhoto.value
            if (previewPhoto != null) {
                photo.copySettingsFrom(previewPhoto)
            }
        }
        if (photo.exifInterface == null && fragment.isAdded) {
            val context = fragment.requireContext()
            loadExif(photo, context)
        }
        val deferred = fragment.resolveAddress(photo, AppOptions.locationType)
        deferred?.join()
    }
}
