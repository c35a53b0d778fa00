/*
 * Fetches the latest release info on the IO dispatcher, stores it on the AboutFragment and reports
 * the result. A snackbar with an update action appears when the reported code exceeds the built-in
 * 60. Any other non-null answer gives a toast, and a null answer shows nothing.
 */
package app.ui.listeners

import android.widget.Toast
import app.bitmap.checkVersion
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.fragment.AboutFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCheckTask(private val fragment: AboutFragment) {
    suspend fun run() {
        val latestInfo = withContext(Dispatchers.IO) {
            checkVersion()
        }
        fragment.updateInfo = latestInfo
        if (fragment.updateInfo != null) {
            // A missing code counts as 0; for example, null gives 60 < 0, which is false, so the
            // no-update toast is shown.
            val latestVersionCode = fragment.updateInfo?.code ?: 0
            val currentVersionCode = 60
            if (currentVersionCode < latestVersionCode) {
                Snackbar.make(fragment.binding!!.container, R.string.check_need_update, Snackbar.LENGTH_LONG)
                    .setAction(
                        R.string.tips_now_update,
                        AboutDownloadClickListener(fragment, 4)
                    )
                    .show()
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.check_no_need_update,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
