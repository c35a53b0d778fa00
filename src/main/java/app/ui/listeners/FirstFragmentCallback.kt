/*
 * Serves as three callbacks for FirstFragment: an activity-result callback, a LiveData observer
 * and a popup-menu click listener, so each instance is built for one role through type. Results
 * from the fragment's launchers arrive here and leave as navigation to the invisible-watermark
 * decode screen, a relaunch of another launcher, or a toast or dialog. onChanged switches the
 * bottom area between the banner and a native ad, and onMenuItemClick routes the main menu.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import cn.calmebex.photomarker.ui.fragment.FirstFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.bitmap.AppOptions
import app.bitmap.bindNativeAd
import app.bitmap.sendFeedbackEmail
import app.bitmap.shareApp
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.CoroutineScope

// type 0: photo selection result, 1: picked image, otherwise: permission result
class FirstFragmentCallback(
    private val fragment: FirstFragment,
    private val type: Int
) : ActivityResultCallback<Any?>, Observer<Any?>, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    /**
     * Each branch casts o on the assumption that type matches the launcher this instance was
     * registered with; a mismatch throws ClassCastException.
     */
    override fun onActivityResult(o: Any?) {
        when (type) {
            0 -> {
                val s2 = o as ActivityResult
                // -1 is Activity.RESULT_OK; any other code, such as a cancel, only shows the
                // zero-photos toast.
                if (s2.resultCode == -1) {
                    // This is a non-null cast, so a RESULT_OK result that carries no Intent throws
                    // here.
                    val data = s2.data as Intent
                    @Suppress("UNCHECKED_CAST")
                    GlobalScope.launch(block = FirstFragmentInsertResultCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
                    val result = data.extras?.getInt("RESULT")
                    val resultUri = java.util.ArrayList<Uri>()
                    // A missing extras bundle and a missing RESULT key both give null here, and
                    // both are reported as an error.
                    if (result == null) {
                        fragment.onPhotoSelectFinished()
                        Toast.makeText(fragment.requireContext(), "error on select photos", Toast.LENGTH_SHORT).show()
                    } else {
                        when (result) {
                            -1 -> {
                                // This RESULT value opens the image picker for any image MIME type
                                // instead of using the selection.
                                fragment.pickImageLauncher.launch("image/*", null)
                            }
                            1 -> {
                                val namesUri = data.extras?.getStringArrayList("PHOTOS_NAME")
                                val uris = data.extras?.getStringArrayList("PHOTOS_URIS")
                                // PHOTOS_NAME only serves to check that the two lists have the
                                // same non-zero length; only the URIs are parsed.
                                if (namesUri != null && uris != null) {
                                    if (namesUri.size == uris.size && namesUri.isNotEmpty() && uris.isNotEmpty()) {
                                        // The loop parses indices 0 through l inclusive: for 3
                                        // URIs, l = 2, and the post-increment test j++ < l lets j
                                        // take 0, 1 and 2 before it stops.
                                        var j = 0
                                        val l = uris.size - 1
                                        if (j <= l) {
                                            do {
                                                val uri = android.net.Uri.parse(uris[j])
                                                resultUri.add(uri)
                                            } while (j++ < l)
                                        }
                                    }
                                }
                                fragment.onPhotoSelectFinished()
                                // Only the first selected URI goes to the decode screen; any
                                // others are dropped.
                                if (resultUri.isNotEmpty()) {
                                    val bundle = Bundle().apply {
                                        putString("INVISIBLE_WM_PHOTO_URI", resultUri[0].toString())
                                    }
                                    NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_decodeInvisibleWMFragment, bundle)
                                } else {
                                    fragment.onPhotoSelectFinished()
                                }
                            }
                            2 -> {
                                // nothing to do for this result
                            }
                            else -> {
                                // Any other RESULT value ends the selection and shows the
                                // zero-photos toast.
                                fragment.onPhotoSelectFinished()
                                Toast.makeText(fragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        R.string.tips_select_photo_zero,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            1 -> {
                // A null Uri leaves the fragment as it is, with no navigation.
                val uri = o as Uri?
                uri?.let { Bundle().apply {
                    putString("INVISIBLE_WM_PHOTO_URI", it.toString())
                }.let { bundle -> NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_decodeInvisibleWMFragment,bundle) } }
            }

            else -> {
                val isGranted = o as Boolean
                if (isGranted) {
                    // On grant, PhotoSelectActivity is started with START_TYPE 1 through
                    // selectPhotoLauncher.
                    val intent = Intent(fragment.requireContext(), PhotoSelectActivity::class.java)
                    intent.putExtra("START_TYPE", 1)
                    fragment.selectPhotoLauncher.launch(intent, null)
                } else {
                    // After a denial with no rationale to show, the user has usually chosen not to
                    // be asked again, so a dialog is shown instead; DialogActionListener handles
                    // its positive button.
                    if (fragment.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        fragment.showPermissionRationale()
                    } else {
                        val builder = MaterialAlertDialogBuilder(
                            fragment.requireContext(),
                            R.style.MaterialAlertDialog
                        )
                        builder.setTitle(R.string.grant_permission_title)
                        builder.setMessage(R.string.permission_media_read_media_tips)
                        builder.setNegativeButton(R.string.tips_cancel, FirstFragmentDismissListener.INSTANCE)
                        builder.setPositiveButton(R.string.tips_ok, DialogActionListener(fragment, 1))
                        builder.setCancelable(true)
                        builder.show()
                    }
                }
            }
        }
    }

    override fun onChanged(o: Any?) {
        // Null is allowed and falls through to the banner branch.
        val nativeAD = o as NativeAd?
        when {
            // The ad is shown only when the flag is on, adLoaded is false and an ad is present;
            // otherwise the banner stays visible.
            AppOptions.flagReserved1 && !fragment.adLoaded && nativeAD != null -> {
                bindNativeAd(nativeAD, fragment.adView) { FirstFragmentShowTopBarAction(fragment).invoke() }

                fragment.binding.banner.visibility = View.GONE
                fragment.binding.frameBottom.visibility = View.VISIBLE

                // An Android view can have only one parent, so the ad view is attached only when
                // it has none, which avoids an IllegalStateException on repeated emissions.
                if (fragment.adView.parent == null) {
                    fragment.binding.frameBottom.removeAllViews()
                    fragment.binding.frameBottom.addView(fragment.adView)
                }
            }
            else -> {
                fragment.binding.banner.visibility = View.VISIBLE
                fragment.binding.frameBottom.visibility = View.GONE
            }
        }
    }

    /**
     * Every path returns true, so each click, unknown ids included, is reported as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.main_menu_action_settings -> {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_AppSettingFragment, null)
            }

            R.id.main_menu_action_about -> {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_aboutFragment, null)
            }

            R.id.main_menu_action_feedback -> {
                // The dialog lists a single item, and tapping it opens the feedback email.
                val em = fragment.getString(R.string.feedback_mail_title)
                val sf = arrayOf(em)
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.action_feedback)
                builder.setItems(sf) { _, _ -> sendFeedbackEmail(fragment.requireActivity()) }
                builder.show()
                return true
            }

            R.id.main_menu_action_share_app -> {
                val nActi = fragment.requireActivity()
                shareApp(nActi)
                return true
            }
        }

        return true
    }
}
