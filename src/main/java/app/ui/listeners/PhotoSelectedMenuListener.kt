package app.ui.listeners

import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertController
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.bitmap.PermissionHelper
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.AlertDialog
import feedback.FeedbackClickListener

/**
 * Handles the toolbar menu of [PhotoSelectedFragment] and several of its
 * activity-result and observer callbacks; [kind] selects the callback.
 */
class PhotoSelectedMenuListener(
    private val fragment: PhotoSelectedFragment,
    private val kind: Int
) : Observer<Any?>, ActivityResultCallback<Any?>, PopupMenu.OnMenuItemClickListener {

    /**
     * kind 2 receives picked URIs, kind 3 the media-location permission result, and any other
     * value the permission result before saving.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            2 -> { // images picked with the content picker
                val photoList = o as List<Uri>
                fragment.run { if (photoList.isNotEmpty()) {
                    val photos = ArrayList<WMPhoto>()
                    photoList.forEach {
                        val photo = WMPhoto()
                        photo.uri = it
                        // The content picker gives only URIs, so names stay empty.
                        photo.name = ""
                        photos.add(photo)
                    }
                    if (photos.isNotEmpty()) {
                        viewModel.setPhotos(photos)
                    } else {
                        Toast.makeText(requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show()
                }
                // showContent() runs whether or not any photos were set.
                showContent() }
            }
            3 -> { // media location permission result
                val isGranted = o as Boolean
                fragment.apply {
                if (!isGranted) {
                    // Denial turns address display off and saves that preference through a new
                    // WMPhoto.
                    WMPhoto().apply {
                        showAddress = false
                        savePreferences()
                    }
                    // The snackbar appears only when no rationale should be shown; after a
                    // permanent denial the system dialog won't reappear.
                    if (!shouldShowRequestPermissionRationale("android.permission.ACCESS_MEDIA_LOCATION")) {
                        Snackbar
                            .make(binding!!.snackbarAnchor, R.string.permission_media_location_tips, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.grant_permission_title, PhotoSelectedClickListener(this, 5))
                            .show()
                    }
                }
            }
            }
            else -> { // permission result before saving
                val isGranted = o as Boolean
                fragment.run {
                    if (isGranted) {
                        confirmSave()
                    } else {
                        showPermissionDialog()
                    }
                }
            }
        }
    }

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> { // preview list
                val photoList = o as List<WMPhoto>
                fragment.run { when {
                    // An empty list shows a toast and then calls the nav controller.
                    photoList.isEmpty() -> {
                        Toast.makeText(requireContext(), "no images", Toast.LENGTH_SHORT).show()
                        NavHostFragment.findNavController(this).navigateUp()
                    }
                    // The preview is rebuilt only when the list differs from the adapter's, e.g.
                    // three photos show "Total:3".
                    previewAdapter.photos != photoList -> {
                        val total = photoList.size
                        binding!!.emptyView.visibility = View.GONE
                        binding!!.contentView.visibility = View.VISIBLE
                        binding!!.tvTotal.text = "Total:$total"
                        setPhotos(photoList)
                    }
                    else -> {
                        binding!!.emptyView.visibility = View.VISIBLE
                        binding!!.contentView.visibility = View.GONE
                    }
                } }
            }
            else -> { // save status
                val saveStatus = o as MainViewModel.SaveStatus

                if (saveStatus == MainViewModel.SaveStatus.Idle) {
                    // On Idle the selected photo is reloaded; this cast fails if no photo is
                    // selected.
                    val metadata =
                        fragment.viewModel.selectedPhoto.value as WMPhoto
                    fragment.loadPhoto(metadata)
                    fragment.viewModel.saveStatusSource.setValue(MainViewModel.SaveStatus.Dismissed)
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val controller: NavController
        val destination: Int
        // About and settings fall through to the shared navigate call; every other item returns
        // first.
        when (item!!.itemId) {
            R.id.main_menu_action_about -> {
                controller = fragment.findNavController()
                destination = R.id.action_photoSelectedFragment_to_aboutFragment
            }
            R.id.main_menu_action_feedback -> {
                val title = fragment.getString(R.string.feedback_mail_title)
                val items = arrayOf(title)
                val builder = AlertDialog.Builder(fragment.requireContext(), 0)
                builder.setTitle(R.string.action_feedback)
                // The dialog offers one entry, the feedback mail title, and FeedbackClickListener
                // handles its click.
                builder.setItems(items, FeedbackClickListener(fragment))
                builder.show()
                return true
            }
            R.id.main_menu_action_settings -> {
                controller = fragment.findNavController()
                destination = R.id.action_photoSelectedFragment_to_AppSettingFragment
            }
            R.id.main_menu_action_share_app -> {
                PermissionHelper.shareApp(fragment.requireActivity())
                return true
            }
            else -> return true
        }
        controller.navigate(destination, null)
        return true
    }

}
