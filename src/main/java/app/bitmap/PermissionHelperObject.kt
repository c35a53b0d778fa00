package app.bitmap

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.calmebex.photomarker.PreApp

/**
 * The permission and system helpers the screens call as PermissionHelper members; each one body,
 * the top-level functions beside it where they exist.
 */
object PermissionHelper {
    /** The mime type the system picker is asked for. */
    const val ALL_IMAGE_TYPE = "image/*"

    /**
     * This is fully qualified because a bare isChineseLocale() inside the object would resolve to
     * this member and call itself without end.
     */
    @JvmStatic
    fun isChineseLocale(): Boolean = app.bitmap.isChineseLocale()

    /** The permission that lets the app read the photos on this system version. */
    @JvmStatic
    fun getSystemUImgPermission(): String =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /** Whether a web page can be loaded now. */
    @JvmStatic
    fun check(): Boolean = isNetworkConnected(PreApp.appContext)

    /** Opens the app's page in the app store. */
    @JvmStatic
    fun open(context: Context) = openAppStore(context)

    /** Asks for the permission that lets the app read the photos. */
    @JvmStatic
    fun requestPermission(activity: FragmentActivity) =
        ActivityCompat.requestPermissions(activity, arrayOf(getSystemUImgPermission()), 0)

    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" scheme with this app's name selects its own details page in the system
        // settings.
        intent.data = Uri.fromParts("package", context.packageName, null)
        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so context must be an activity for this start
        // to work.
        context.startActivity(intent)
    }

    /** Asks for the permission to read the location stored in photos. */
    @JvmStatic
    fun requestMediaLocation(activity: Activity) {
        // ACCESS_MEDIA_LOCATION exists only from API 29. Before that nothing is requested and no
        // result callback follows.
        if (Build.VERSION.SDK_INT >= 29) {
            // Request code 0 is also used by requestPermission, so a result handler has to tell
            // the two apart by the permissions it receives.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 0)
        }
    }
}

/** Whether the app may read the photos now. */
fun Fragment.isMediaPermissionGranted(): Boolean =
    ContextCompat.checkSelfPermission(requireContext(), PermissionHelper.getSystemUImgPermission()) ==
        PackageManager.PERMISSION_GRANTED

/** Whether the app may post notifications now (always before Android 13). */
fun Fragment.isNotificationPermissionGranted(): Boolean =
    Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED
