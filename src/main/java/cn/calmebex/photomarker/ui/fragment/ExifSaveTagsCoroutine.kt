/*
 * Like the meta saver, but writes a caller-supplied map, which may be null or hold null keys and
 * values, unchanged to ExifWriter.writeTags.
 */
package cn.calmebex.photomarker.ui.fragment

import android.net.Uri

import unnamed.ExifWriter

class ExifSaveTagsCoroutine(private val fragment: CompleteExifEditorFragment,
                            private val uri: Uri,
                            private val map: Map<String?, String?>?) {
    suspend fun run() = ExifWriter.writeTags(
        fragment.requireContext(),
        uri,
        map,
        true
    )
}
