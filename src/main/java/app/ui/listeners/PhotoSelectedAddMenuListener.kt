/*
 * Listens for the add-watermark popup menu, for a selected-photo observer and for three activity
 * results of the photo fragment; kind picks which result branch runs. Kinds 1 and 2 take
 * permission grants, and any other kind takes the result of PhotoSelectActivity. Depending on the
 * RESULT extra, that result sends the photos to the view model, opens the system image picker, or
 * starts PhotoSelectedResultLoader on the IO dispatcher. Two menu items show a bottom sheet that
 * is reused by fragment tag. Every menu item returns true.
 */
package app.ui.listeners

import app.history.WmsHistoryFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles the "add watermark" menu of [PhotoSelectedFragment] and several of its
 * activity-result and observer callbacks; [kind] selects the activity-result callback.
 */
class PhotoSelectedAddMenuListener(
    private val fragment: PhotoSelectedFragment,
    private val kind: Int
) : Observer<Any?>, ActivityResultCallback<Any?>, PopupMenu.OnMenuItemClickListener {

    /**
     * The value o is cast by kind: Boolean for kinds 1 and 2, ActivityResult otherwise. A
     * mismatched registration throws ClassCastException.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            1 -> { // permission result before opening the photo picker
                val isGranted = o as Boolean
                fragment.run { if (isGranted) {
                    val intent = Intent(requireContext(), PhotoSelectActivity::class.java).apply {
                        putExtra("START_TYPE", 0)
                    }
                    // A granted permission opens PhotoSelectActivity in START_TYPE 0, and its
                    // result comes back through this listener's else branch when it is registered
                    // for it. A denied permission only shows the read-media tips.
                    startForResult.launch(intent, null)
                } else {
                    showReadMediaTips()
                } }
            }
            2 -> { // permission result for the selected photo
                val isGranted = o as Boolean
                fragment.apply {
                    val photo = viewModel.selectedPhoto.value
                    // onPaged runs in a coroutine on the fragment's lifecycle scope, and only when
                    // the permission was granted and a photo is selected; otherwise nothing
                    // happens.
                    lifecycleScope.launch {
                        if (isGranted && photo != null) {
                            onPaged(photo)
                        }
                    }
                }
            }
            else -> { // result of PhotoSelectActivity
                val rsp = o as ActivityResult
                fragment.run {

                    // A resultCode of -1 is Activity.RESULT_OK. Any other code leaves the loading
                    // views as they are and only shows the zero-photos toast.
                    if (rsp.resultCode == -1) {
                        val data = rsp.data as Intent
                        binding!!.groupSelectFragmentLoadingStatus.visibility = View.GONE
                        binding!!.groupSelectMain.visibility = View.VISIBLE

                        val status = data.extras?.getInt("RESULT")
                        val photoList = ArrayList<WMPhoto>()
                        val toast: Toast
                        if (status != null) {
                            when (status) {
                                -1 -> { // pick images with the system content picker
                                    // The return skips the final toast and showMainView, because
                                    // the picker's own result takes over.
                                    pickPhotos.launch("image/*", null)
                                    return
                                }
                                1 -> {
                                    val names = data.extras?.getStringArrayList("PHOTOS_NAME")
                                    val uris = data.extras?.getStringArrayList("PHOTOS_URIS")
                                    if (names != null && uris != null) {
                                        // Names and URIs are paired by index, so both lists must
                                        // have the same non-zero size. For example, 3 names with 2
                                        // URIs add no photos and fall through to showMainView.
                                        if (names.size == uris.size
                                            && names.isNotEmpty()
                                            && uris.isNotEmpty()
                                        ) {
                                            for (idx in uris.indices) {
                                                val photo = WMPhoto()
                                                photo.uri = Uri.parse(uris[idx])
                                                photo.name = names[idx]
                                                photoList.add(photo)
                                            }
                                        }
                                    }
                                    if (photoList.isNotEmpty()) {
                                        // A new list resets the page to the first photo and turns
                                        // off restoring, then the view model publishes it.
                                        needRestore = false
                                        currentIndex = 0
                                        viewModel.setPhotos(photoList)
                                        return
                                    }
                                    showMainView()
                                    return
                                }
                                2 -> {
                                    // The loader gets an empty list and runs off the main thread;
                                    // the return skips showMainView and the toast here.
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        PhotoSelectedResultLoader(fragment, photoList).load()
                                    }
                                    return
                                }
                            }
                            // Any unknown RESULT value counts as nothing selected.
                            showMainView()
                            toast = Toast.makeText(requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT)
                        } else {
                            showMainView()
                            toast = Toast.makeText(requireContext(), "error on select photos", Toast.LENGTH_SHORT)
                        }
                        toast.show()
                    } else {
                        Toast.makeText(requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * A null or non-WMPhoto value throws on the cast; otherwise the photo is paged in.
     */
    override fun onChanged(o: Any?) {
        val photo = o as WMPhoto
        fragment.onPaged(photo)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.menu_add_new_wm_history -> {
                val manager = fragment.childFragmentManager
                try {
                    var sheet: BottomSheetDialogFragment? = null
                    // Looking up the tag first means repeated taps reuse one sheet. If it is
                    // already added, the method returns early instead of showing it twice.
                    val found = manager.findFragmentByTag("WmsHistoryFragment")
                    if (found is WmsHistoryFragment) {
                        sheet = found
                    }
                    if (sheet == null) {
                        sheet = WmsHistoryFragment()
                        sheet.arguments = Bundle()
                    } else if (sheet.isAdded) {
                        return true
                    }
                    sheet.show(manager, "WmsHistoryFragment")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            R.id.menu_add_new_wm_invisible -> {
                val dialog: DialogFragment = InvisibleWMInputDlg()
                dialog.show(fragment.childFragmentManager, "invisible wm input")
                // Cancel is turned off once the dialog is shown, so it closes only through its own
                // controls.
                dialog.isCancelable = false
            }
            R.id.menu_add_new_wm_label -> {
                val manager = fragment.childFragmentManager
                try {
                    var sheet: BottomSheetDialogFragment? = null
                    // Same reuse-by-tag pattern as the history sheet, under the
                    // "SelectPhotoFragment" tag.
                    val found = manager.findFragmentByTag("SelectPhotoFragment")
                    if (found is SelectPhotoFragment) {
                        sheet = found
                    }
                    if (sheet == null) {
                        sheet = SelectPhotoFragment()
                        sheet.arguments = Bundle()
                    } else if (sheet.isAdded) {
                        return true
                    }
                    sheet.show(manager, "SelectPhotoFragment")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            R.id.menu_add_new_wm_text -> fragment.viewModel.addTextWatermark()
            else -> {}
        }
        return true
    }

}
