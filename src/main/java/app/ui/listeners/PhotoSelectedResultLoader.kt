/*
 * Reads the same cache-file format as the first screen's loader, one JSON SimplePhoto per line,
 * but feeds PhotoSelectedFragment instead of navigating. Parsed photos are appended to the
 * caller's list. When the list ends up non-empty, the fragment stops restoring, points at the
 * first photo and receives the list through ShowSelectedList on the main thread; otherwise
 * ResetSelectionView shows its main view.
 */
package app.ui.listeners

import android.net.Uri
import cn.calmebex.photomarker.dt.SimplePhoto
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoSelectedResultLoader(
    private val fragment: PhotoSelectedFragment,
    private val photos: MutableList<WMPhoto>
) {
    suspend fun load() {
        val cacheFile = File(fragment.requireActivity().cacheDir, "data_swap_calmebex.dat")
        if (cacheFile.exists()) {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(SimplePhoto::class.java)
            cacheFile.useLines { lines ->
                lines.forEach { line ->
                    // lines that cannot be parsed are skipped
                    try {
                        // Each bad line is skipped on its own: malformed JSON, mismatched fields
                        // or input that ends early leave the earlier and later photos untouched.
                        val photoItem = adapter.fromJson(line)
                        val photo = WMPhoto()
                        if (photoItem != null) {
                            photo.name = photoItem.displayName
                            photo.uri = Uri.parse(photoItem.contentUri)
                            photos += photo
                        }
                    } catch (e: JsonDataException) {
                    } catch (e: EOFException) {
                    } catch (e: JsonEncodingException) {
                    }
                }
            }
        }

        if (photos.isNotEmpty()) {
            // Both fields are set before the list reaches the view model, so currentIndex 0 is
            // valid for any non-empty list.
            fragment.needRestore = false
            fragment.currentIndex = 0
            withContext(Dispatchers.Main) {
                ShowSelectedList(fragment, photos).run()
            }
        } else {
            withContext(Dispatchers.Main) {
                ResetSelectionView(fragment).run()
            }
        }
    }

    class ShowSelectedList(
        private val fragment: PhotoSelectedFragment,
        private val photos: MutableList<WMPhoto>,
    ) {
        fun run() {
            // The list passed on is the same list object that load() appended to.
            fragment.viewModel.setPhotos(photos)
        }
    }

    class ResetSelectionView(private val fragment: PhotoSelectedFragment) {
        fun run() {
            fragment.showMainView()
        }
    }
}
