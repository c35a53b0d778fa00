/*
 * Writes a single key/value tag to the image at uri via ExifWriter.writeTag, passing the same true
 * flag the other save classes here pass.
 */
package cn.calmebex.photomarker.ui.fragment

import android.net.Uri

import unnamed.ExifWriter

class ExifSaveStringsCoroutine(private val fragment: CompleteExifEditorFragment,
                               private val uri: Uri,
                               private val key: String,
                               private val value: String) {
    suspend fun run() = ExifWriter.writeTag(
        fragment.requireContext(),
        uri,
        key,
        value,
        true
    )
}
