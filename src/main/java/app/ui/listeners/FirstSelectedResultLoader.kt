/*
 * Rebuilds a photo selection from a cache file that holds one JSON record per line. If any photos
 * result, it moves the first screen on to the selected-photos screen. load() appends each parsed
 * record as a WMPhoto to the caller's list, stores that list in the fragment's view model, and
 * then runs NavigateToSelected on the main thread.
 */
package app.ui.listeners

import android.net.Uri
import androidx.navigation.fragment.findNavController
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.SimplePhoto
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.FirstFragment
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FirstSelectedResultLoader(
    private val fragment: FirstFragment,
    private val photos: MutableList<WMPhoto>
) {
    suspend fun load() {
        val cacheFile = File(fragment.requireActivity().cacheDir, "data_swap_calmebex.dat")
        // A missing file is not an error: the list keeps whatever the caller put in it, and the
        // emptiness check below decides what happens.
        if (cacheFile.exists()) {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(SimplePhoto::class.java)
            cacheFile.useLines { lines ->
                lines.forEach { line ->
                    // lines that cannot be parsed are skipped
                    try {
                        // Malformed JSON, mismatched field types and input that ends early are
                        // swallowed line by line, and a null result adds nothing, so one bad line
                        // out of three still yields two photos.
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
            fragment.viewModel.setPhotos(photos)
            withContext(Dispatchers.Main) {
                NavigateToSelected(fragment).run()
            }
        } else {
            fragment.viewModel.resetPhotos()
        }
    }

    class NavigateToSelected(private val fragment: FirstFragment) {
        fun run() {
            fragment.showLoadingStatus()
            // No arguments are passed, because the photos were handed to the view model before
            // this runs.
            fragment.findNavController().navigate(
                R.id.action_FirstFragment_to_photoSelectedFragment,
                null,
            )
        }
    }
}
