/*
 * Handles each emitted photo list: an empty list toasts and navigates back, otherwise the adapter
 * receives the list.
 */
package cn.calmebex.photomarker.ui.fragment

import android.widget.Toast

import androidx.navigation.fragment.findNavController

import unnamed.PictureItem
import unnamed.Strings

class PhotoListCollector(private val fragment: PhotoViewFragment) {
    suspend fun emit(photoItems: List<PictureItem>) {
        if (photoItems.isEmpty()) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(Strings.noPictures),
                Toast.LENGTH_SHORT
            ).show()
            fragment.findNavController().navigateUp()
        } else {
            fragment.pictureAdapter.setPictures(photoItems)
            // Jumps without animation to the starting index from the fragment arguments, e.g. 3
            // opens the fourth picture.
            fragment.binding.viewPager.setCurrentItem(fragment.initLoadItemCount, false)
        }
    }
}
