/*
 * On first creation, sets up the navigation host, passing any image Uris that came with a share
 * intent as its start argument, then asks for photo read access if it is missing. The two
 * launchers send their results to callback objects built around this activity. proceed asks once
 * more, through the single-permission launcher, while access is still not granted. The denied
 * handlers show a dialog or a toast.
 */
package cn.calmebex.photomarker.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import app.ui.listener.DialogClickListener
import app.ui.listener.FragmentCallback
import app.ui.listener.MultiCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import cn.calmebex.photomarker.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Hosts the navigation graph. Photos shared into the app reach the start destination as the
 * argument `action_send_data`; the media permissions are asked for at start-up.
 */
class MainActivity : Hilt_MainActivity() {

    companion object {
        const val REQUEST_CODE = 100
        @JvmField
        val CLASS_INIT = 0
    }

    /**
     * Registered as property initializers so that both launchers exist before the activity is
     * started, since registerForActivityResult throws if it is called later.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MultiCallback(this) as ActivityResultCallback<Map<String, Boolean>>)
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), FragmentCallback(this) as ActivityResultCallback<Boolean>)

    /**
     * A getter, so it is re-evaluated on each use: READ_MEDIA_IMAGES on API 33 and above,
     * READ_EXTERNAL_STORAGE below that.
     */
    private val mediaPermission
        get() = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Guarded so that a rotation neither adds a second host nor asks for permissions again.
        if (savedInstanceState == null) {
            // sharedUris always returns a list, possibly empty, so the start destination always
            // receives this argument.
            val host = NavHostFragment.create(R.xml.nav_graph, bundleOf("action_send_data" to sharedUris(intent)))
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
            if (!isGranted(mediaPermission)) {
                val permissions = mutableListOf(mediaPermission)
                // From API 29, location metadata in photos is withheld without
                // ACCESS_MEDIA_LOCATION, so it is requested along with read access.
                if (Build.VERSION.SDK_INT >= 29) permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                permissionsLauncher.launch(permissions.toTypedArray())
            }
        }
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    private fun sharedUris(intent: Intent?): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        // Only intents whose MIME type starts with "image/" count: "image/jpeg" passes,
        // "text/plain" or a null intent or type gives an empty list.
        if (intent?.type?.startsWith("image/") == true) {
            when (intent.action) {
                // ACTION_SEND carries one Uri and ACTION_SEND_MULTIPLE a list; any other action
                // leaves the list empty.
                Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.add(it) }
                Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.addAll(it) }
            }
        }
        return uris
    }

    /** Goes on after the start-up permissions: asks once more for the photos if they are still denied. */
    fun proceed() {
        // Does nothing when access is already granted.
        if (!isGranted(mediaPermission)) permissionLauncher.launch(mediaPermission)
    }

    /**
     * A grant continues along the same path as proceed.
     */
    fun onPermissionsGranted() = proceed()

    fun onPermissionsDenied() {
        MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog)
            .setTitle(R.string.grant_permission_title)
            .setMessage(R.string.permission_media_read_media_tips)
            .setPositiveButton(R.string.tips_ok, DialogClickListener(this))
            .show()
    }

    fun onPermissionDenied() {
        Toast.makeText(this, R.string.permission_tips_some_permission_denied, Toast.LENGTH_SHORT).show()
    }
}
