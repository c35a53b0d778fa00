/*
 * Finishes a media-location permission request for one photo in PhotoSelectedFragment and clears
 * fragment.mediaLocationAsked on each of its three paths. With a photo, it reads EXIF data and
 * resolves the address whether or not access was granted. On denial, it first turns off and saves
 * the photo's address display, then explains the refusal in a snackbar.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.bitmap.AppOptions
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import com.google.android.material.snackbar.Snackbar

class LocationPermissionTask(
    private val photo: WMPhoto?,
    private val permissionGranted: Boolean?,
    private val fragment: PhotoSelectedFragment,
) {
    suspend fun run() {
        if (photo == null) {
            fragment.mediaLocationAsked = false
            return
        }
        // user granted permission, read info from photo
        if (permissionGranted == true) {
            fragment.loadExif(photo)
            fragment.resolveAddress(photo, AppOptions.locationType)
            fragment.mediaLocationAsked = false
        } else {
            // user denied permission
            photo.showAddress = false
            photo.savePreferences()
            fragment.loadExif(photo)
            fragment.resolveAddress(photo, AppOptions.locationType)
            // Rationale is true when the user refused but may be asked again, so a retry hint is
            // enough. Otherwise the request cannot be shown, and the action opens this app's
            // system settings page, where the permission can be granted by hand.
            val snackbar = if (fragment.shouldShowRequestPermissionRationale(
                    "android.permission.ACCESS_MEDIA_LOCATION"
                )
            ) {
                Snackbar.make(
                    fragment.binding!!.container, R.string.grant_permission_retry_media_location,
                    Snackbar.LENGTH_SHORT
                )
            } else {
                Snackbar.make(
                    fragment.binding!!.container, R.string.permission_media_location_tips,
                    Snackbar.LENGTH_SHORT
                ).setAction(R.string.grant_permission_title) {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${fragment.activity?.applicationContext?.packageName}")
                    )
                    fragment.startActivity(intent)
                }
            }
            snackbar.show()
            fragment.mediaLocationAsked = false
        }
    }
}
