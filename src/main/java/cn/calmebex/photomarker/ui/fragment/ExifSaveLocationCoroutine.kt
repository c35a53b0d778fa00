/*
 * Holds a fragment, an image Uri and GPS coordinates; run() passes them with the fragment's
 * context to ExifWriter.writeLocation, and altitude may be null.
 */
package cn.calmebex.photomarker.ui.fragment

import android.net.Uri

import unnamed.ExifWriter

class ExifSaveLocationCoroutine(private val fragment: CompleteExifEditorFragment,
                                private val uri: Uri,
                                private val latitude: Double,
                                private val longitude: Double,
                                private val altitude: Double?) {
    suspend fun run() = ExifWriter.writeLocation(
        fragment.requireContext(),
        uri,
        latitude,
        longitude,
        altitude
    )
}
