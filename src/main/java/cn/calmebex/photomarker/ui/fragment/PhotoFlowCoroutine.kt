/*
 * Collects the view model's photos flow with collectLatest, so a newer list cancels unfinished
 * handling of the previous one.
 */
package cn.calmebex.photomarker.ui.fragment

import kotlinx.coroutines.flow.collectLatest

class PhotoFlowCoroutine(private val fragment: PhotoViewFragment) {
    suspend fun run() {
        fragment.viewModel.photos.collectLatest { PhotoListCollector(fragment).emit(it) }
    }
}
