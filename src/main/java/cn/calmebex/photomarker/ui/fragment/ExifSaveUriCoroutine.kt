/*
 * run() passes the fragment's context and uri to ExifFileSaver.save with a true flag and returns
 * its result.
 */
package cn.calmebex.photomarker.ui.fragment

import android.net.Uri

import unnamed.ExifFileSaver

class ExifSaveUriCoroutine(private val fragment: CompleteExifEditorFragment,
                           private val uri: Uri
) {
    suspend fun run() = ExifFileSaver.save(
        fragment.requireContext(),
        uri,
        true
    )
}
