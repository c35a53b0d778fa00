/*
 * Saves one watermarked photo off the main thread and records the outcome in the fragment's
 * counters. A null image, FileNotFoundException or OutOfMemoryError adds to savedCount; success
 * adds to savedTotal, inserts the image into the adapter, and may copy EXIF and save history.
 * After each photo a crop is requested on the main thread. A photo not marked loaded then has its
 * watermark state cleared and its display flags reloaded from shared preferences.
 */
package app.ui.listeners

import android.content.Context
import android.content.SharedPreferences
import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.bitmap.AppOptions
import app.bitmap.copyExifAttributes

suspend fun savePhotoContinuation(photo: WMPhoto, fragment: PhotoSavedFragment) {
    // An empty URI or a detached fragment counts toward neither counter, so the completion check
    // below is skipped for that photo.
    if (photo.uri.toString().isEmpty()) return
    if (!fragment.isAdded) return

    try {
        val context = fragment.requireContext()
        val srcUri = withContext(Dispatchers.IO) {
            generateImage(fragment, context, photo)
        }
        if (srcUri == null) {
            fragment.savedCount = fragment.savedCount + 1
        } else {
            // EXIF copy failures are swallowed, so the image still counts as saved.
            if (AppOptions.saveExif) {
                try {
                    copyExifAttributes(photo, srcUri, fragment.requireContext())
                } catch (e: IOException) {
                    // Ignore
                }
            }

            photo.enabled = true
            val adapter = fragment.adapter
            adapter.insertBeforeStatus(srcUri)
            fragment.savedTotal = fragment.savedTotal + 1
            val previewPhoto = fragment.viewModel.selectedPhoto.value
            // History is saved only for the photo currently shown in preview.
            if (photo.uri == previewPhoto!!.uri) {
                fragment.saveHistory(srcUri)
            }
        }
    } catch (e: FileNotFoundException) {
        fragment.savedCount = fragment.savedCount + 1
        e.printStackTrace()
    } catch (e: OutOfMemoryError) {
        fragment.viewModel.releaseMemory()
        fragment.savedCount = fragment.savedCount + 1
    }

    // Saving is complete when failures plus successes reach the total: with totalPhotos 5,
    // savedCount 1 plus savedTotal 4 gives 5.
    if (fragment.savedCount + fragment.savedTotal == fragment.totalPhotos) {
        fragment.saveStatus = true
    }

    // The progress is posted from the main thread, which LiveData requires.
    withContext(Dispatchers.Main) { fragment.viewModel.requestCrop() }
    if (!photo.loaded) {
        photo.loaded = false
        photo.resetPositions()
        photo.imageWatermarks.clear()
        photo.textWatermarks.clear()
        photo.exifInterface = null
        photo.dateWatermark = null
        photo.addressWatermark = null
        photo.mainWatermark = null
        photo.allWatermarks = null
        photo.savedImageWatermarks = null
        photo.savedRects = null

        // When a key is missing, showDate, showDefaultText and showAddressIcon default to true and
        // showAddress to false.
        val spDefault: SharedPreferences = PreApp.appContext!!.getSharedPreferences("sp_calmebex_photo_wms_default", Context.MODE_PRIVATE)
        photo.showDate = spDefault.getBoolean("sp_calmebex_photo_wms_default_show_date", true)
        photo.showAddress = spDefault.getBoolean("sp_calmebex_photo_wms_default_show_address", false)
        photo.showDefaultText = spDefault.getBoolean("sp_calmebex_photo_wms_default_show_default_text", true)
        photo.showAddressIcon = spDefault.getBoolean("sp_calmebex_photo_wms_default_show_address_icon", true)
    }
}
