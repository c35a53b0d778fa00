/*
 * Runs a DeleteImageBlock for the given view model and photo on the IO dispatcher, suspending
 * until it finishes.
 */
package app.history.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import photos.LocalPhoto

class DeleteImage(val viewModel: PhotoVM, val photo: LocalPhoto) {
    suspend fun invoke() {
        withContext(Dispatchers.IO) { DeleteImageBlock(viewModel, photo, null).invokeSuspend(Unit) }
    }
}
