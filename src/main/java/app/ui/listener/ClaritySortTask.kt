package app.ui.listener

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import photos.LocalPhoto

/**
 * Sorts the selected photos by clarity: each photo's clarityFactor is the variance of the
 * Laplacian of its grey levels (a sharp photo has strong edges, so a high variance), and
 * nClarityOrder ranks them from 1 (sharpest). The grid then lists them first, in that order.
 * Cancelling the job stops it between photos.
 */
class ClaritySortTask(
    private val photos: List<LocalPhoto>,
    private val activity: PhotoSelectActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * This runs on the caller's dispatcher apart from the withContext blocks. The caller must be
     * on the main thread, because the adapter and views are touched after measuring.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val total = photos.size
        // Measuring decodes and scans every pixel, so it runs on Default to keep the main thread
        // free.
        withContext(Dispatchers.Default) {
            photos.forEachIndexed { i, photo ->
                ensureActive()
                withContext(Dispatchers.Main) {
                    // The count is 1-based, so the first of ten photos shows as 1 of 10. Views are
                    // only updated on Main.
                    activity.tvProgressTips.text = activity.getString(R.string.tips_clarity_sorting, i + 1, total)
                }
                photo.clarityFactor = clarityOf(activity.contentResolver, photo.contentUri)
            }
        }
        // sortedByDescending is stable, so photos with equal factors keep their selection order.
        // Photos that could not be decoded score 0.0 and come last.
        val sorted = photos.sortedByDescending { it.clarityFactor }
        sorted.forEachIndexed { i, photo -> photo.nClarityOrder = i + 1 }
        val adapter = activity.photoAdapter
        // Membership is by identity, so only the very objects sorted are dropped. Entries whose
        // photoId is -100 are dropped as well.
        val rest = adapter.photos.filter { p -> p.photoId != -100L && sorted.none { it === p } }
        adapter.setPhotos(sorted + rest)
        activity.resetSortViews()
    }

    companion object {
        /** Longest side the photo is scaled down to before it is measured. */
        private const val MAX_SIDE = 512

        @JvmStatic
        fun clarityOf(resolver: ContentResolver, uri: Uri): Double {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.buffered()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // The factor doubles because the decoder rounds inSampleSize down to a power of two. A
            // 4000x3000 photo gets 8, giving 500x375. If the bounds decode fails, the sizes are -1
            // and sample stays 1.
            while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = resolver.openInputStream(uri)?.buffered()?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return 0.0
            return laplacianVariance(bitmap)
        }

        /** Variance of the 4-neighbour Laplacian over the grey image. */
        @JvmStatic
        fun laplacianVariance(bitmap: Bitmap): Double {
            val w = bitmap.width
            val h = bitmap.height
            // The Laplacian needs a neighbour on every side. Below 3 pixels in either direction
            // there is no interior pixel, and n would be 0.
            if (w < 3 || h < 3) return 0.0
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val grey = DoubleArray(w * h) {
                val c = pixels[it]
                // These are the Rec. 601 luma weights on the red, green and blue bytes. Alpha is
                // ignored.
                0.299 * (c shr 16 and 0xff) + 0.587 * (c shr 8 and 0xff) + 0.114 * (c and 0xff)
            }
            var sum = 0.0
            var sumSq = 0.0
            for (y in 1 until h - 1) {
                for (x in 1 until w - 1) {
                    val i = y * w + x
                    // Border pixels are skipped by the loops, so i - w and i + w always stay
                    // inside the array.
                    val lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i]
                    sum += lap
                    sumSq += lap * lap
                }
            }
            // n counts the interior pixels: 512x384 gives 510 * 382 = 194820.
            val n = ((w - 2) * (h - 2)).toDouble()
            val mean = sum / n
            // Variance is the mean of the squares minus the square of the mean.
            return sumSq / n - mean * mean
        }
    }
}
