/*
 * Application start-up in one pass through onCreate. It stores the application context in a static
 * field, starts the ads SDK and loads an ad in the background, and resets the activity tracker
 * before registering lifecycle callbacks. On API 26 and above it creates the notification channel
 * used by the silent update module. It then makes sure a download directory exists and sets the
 * update mode and the two dialogs that module shows.
 */
package cn.calmebex.photomarker

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Environment
import com.google.android.gms.ads.MobileAds
import ads.AdManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import n6.ActivityCallbacks
import n6.ActivityTracker
import n6.UpdateDialog
import m6.SilentUpdate
import app.base.BaseApplication
import java.io.File
import java.lang.ref.WeakReference

class PreApp: BaseApplication() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context
    }
    override fun onCreate() {
        super.onCreate()
        appContext = this
        MobileAds.initialize(this)
        // GlobalScope ties the load to no lifecycle, and it runs on Dispatchers.Default alongside
        // the rest of onCreate, so nothing below waits for the ad.
        GlobalScope.launch {
            AdManager.loadAd(applicationContext, "ca-app-pub-0000000000000000/0000000000")
        }
        //silentupdate
        ActivityTracker.contextRef = WeakReference(applicationContext)
        // The tracker is emptied before the callbacks are registered, so only activities created
        // after this point end up in the list.
        ActivityTracker.activities.clear()
        registerActivityLifecycleCallbacks(ActivityCallbacks())
        //----[create channel]----
        val channelName = getString(R.string.module_silentupdate_channelName)
        // Notification channels exist only from API 26; older versions skip this block.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // With IMPORTANCE_NONE, notifications on this channel are not shown to the user unless
            // the user raises the channel's importance, so the light and vibration settings only
            // matter then.
            @SuppressLint("WrongConstant") val mChannel = android.app.NotificationChannel("silentUpdate_Notification_Channel_ID", channelName, NotificationManager.IMPORTANCE_NONE)
            mChannel.description = channelName
            mChannel.enableLights(true)
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }

        // The two branches give a String and a File. The toString below turns either into a path.
        // If externalCacheDir is null, the string starts at the root, as "/Download/".
        val dirPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            "${externalCacheDir?.absolutePath ?: ""}/${Environment.DIRECTORY_DOWNLOADS}/"
        } else {
            cacheDir
        }
        val file = File(dirPath.toString())
        // mkdirs also creates missing parent directories; an existing directory is left as is.
        if (!file.exists()) {
            file.mkdirs()
        }
        SilentUpdate.updateMode = 2
        // Dialog for a normal update. It can be cancelled by back or outside touch only when
        // info.forced is false.
        SilentUpdate.updateDialog =
            UpdateDialog { activity, info, positive, negative ->
                val message = "${getString(R.string.tips_update_content)}: \n\n"
                val positiveText = getString(R.string.action_update_now)
                val negativeText = getString(R.string.action_update_later)
                val dialog = AlertDialog.Builder(activity)
                    .setCancelable(!info.forced)
                    .setTitle(info.title)
                    .setMessage("$message${info.content}")
                    .setPositiveButton(positiveText,null)
                    .setNegativeButton(negativeText,null)
                    .create()
                // getButton returns null until the dialog is shown, so clicks are wired in the
                // show listener: each hands the choice to the module and closes the dialog.
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener { positive(); dialog.dismiss() }
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setOnClickListener { negative(); dialog.dismiss() }
                }
                dialog.show()
            }
        // Same builder as updateDialog apart from the spacing before the line breaks. It also
        // leaves cancelling open when info.forced is false.
        SilentUpdate.forcedDialog =
            UpdateDialog { activity, info, positive, negative ->
                val message = "${getString(R.string.tips_update_content)}:\n\n"
                val positiveText = getString(R.string.action_update_now)
                val negativeText = getString(R.string.action_update_later)
                val dialog = AlertDialog.Builder(activity)
                    .setCancelable(!info.forced)
                    .setTitle(info.title)
                    .setMessage("$message${info.content}")
                    .setPositiveButton(positiveText,null)
                    .setNegativeButton(negativeText,null)
                    .create()
                // As in updateDialog, the buttons exist only once the dialog is shown. Each button
                // runs its callback and then dismisses.
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener { positive(); dialog.dismiss() }
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setOnClickListener { negative(); dialog.dismiss() }
                }
                dialog.show()
            }
    }
}
