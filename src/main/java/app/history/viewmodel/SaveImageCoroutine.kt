/*
 * Saves an edited bitmap as a JPEG in the gallery, opens it in a viewer and reports progress
 * through the view model's save status, moving from Saving to Saved, NoImageSelected or Failed.
 */
package app.history.viewmodel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.bitmap.AppOptions
import app.bitmap.formatDate
import app.bitmap.saveJpegToGallery
import cn.calmebex.photomarker.R
import java.io.FileNotFoundException

suspend fun saveImageCoroutine(
    viewModel: MainViewModel,
    activity: Activity,
    bitmap: Bitmap
) {
    // Sets value directly, so this must run on the main thread, like every status write below.
    viewModel.saveStatusSource.value = MainViewModel.SaveStatus.Saving
    try {
        var path: String? = null

        val appName = activity.getString(R.string.app_name)
        val currentTimeMillis = System.currentTimeMillis()
        val fileName = "${appName}_${formatDate(currentTimeMillis)}.jpg"

        val fileUri =
            saveJpegToGallery(bitmap, AppOptions.generatePhotoQuality, fileName, "PhotoMarker_WatermarkedPicturesFolder", activity)
        path = fileUri?.toString()

        // A null or empty URI is turned into FileNotFoundException so that it reaches the
        // NoImageSelected branch.
        if (path.isNullOrEmpty()) {
            throw FileNotFoundException()
        }

        val intentView = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(fileUri, "image/*")
            // Lets the viewing app read the saved image through the given URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(intentView)

        viewModel.saveStatusSource.value = MainViewModel.SaveStatus.Saved
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        val status = MainViewModel.SaveStatus.NoImageSelected
        status.message = "\u672a\u9009\u62e9\u56fe\u7247\u6216\u56fe\u7247\u4e0d\u5b58\u5728"
        viewModel.saveStatusSource.value = status
    } catch (e: OutOfMemoryError) {
        // Only out-of-memory errors become Failed. Any other exception goes to the caller and
        // leaves the status at Saving.
        viewModel.saveStatusSource.value = MainViewModel.SaveStatus.Failed
    }
}
