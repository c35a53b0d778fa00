// Stand-in for the update module's download manager (the module is not served): it shows the
// dialog PreApp gave SilentUpdate on the activity in front, the forced one when the update must be
// taken, and on "update now" hands the file to the system DownloadManager.
package app.download

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import data.UpdateState
import m6.SilentUpdate
import n6.ActivityTracker
import n6.UpdateMessage

object DownloadManager {
    @JvmField
    var progress = 0

    /** The last download queued with the system, or -1. */
    var downloadId = -1L

    fun start(config: (UpdateState) -> Unit) {
        val state = UpdateState()
        config(state)
        val activity: Activity = ActivityTracker.activities.lastOrNull() ?: return
        val dialog = (if (state.forced) SilentUpdate.forcedDialog else SilentUpdate.updateDialog) ?: return
        val message = UpdateMessage(state.versionName, state.content, state.forced)
        dialog.show(activity, message, { download(activity, state) }, {})
    }

    private fun download(context: Context, state: UpdateState) {
        val request = android.app.DownloadManager.Request(Uri.parse(state.url))
            .setTitle(state.versionName)
            .setDescription(state.content)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update_${state.versionCode}.apk")
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        downloadId = manager.enqueue(request)
    }
}
