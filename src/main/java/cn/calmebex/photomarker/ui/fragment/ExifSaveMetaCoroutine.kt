/*
 * run() writes the fragment's editedTags to the image at uri via ExifWriter.writeTags, reading
 * editedTags when run() is called.
 */
package cn.calmebex.photomarker.ui.fragment

import android.net.Uri

import unnamed.ExifWriter

class ExifSaveMetaCoroutine(private val fragment: CompleteExifEditorFragment,
                            private val uri: Uri
) {
    suspend fun run() = ExifWriter.writeTags(
        fragment.requireContext(),
        uri,
        fragment.editedTags,
        true
    )
}
