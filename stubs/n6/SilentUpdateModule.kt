// Stand-in for the silent-update module (not served): it keeps the activities the app shows and the
// dialogs the app hands it. No update is ever fetched through it; the app checks for updates itself
// (CheckVersionAction).
package n6

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/** An update as the module shows it. */
class UpdateMessage(val title: String, val content: String, val forced: Boolean)

fun interface UpdateDialog {
    fun show(activity: Activity, info: UpdateMessage, positive: () -> Unit, negative: () -> Unit)
}

object ActivityTracker {
    var contextRef: WeakReference<Context>? = null
    val activities = mutableListOf<Activity>()
}

/** Keeps [ActivityTracker.activities] to the activities alive now. */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityTracker.activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityTracker.activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
