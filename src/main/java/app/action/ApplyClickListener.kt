package app.action

import android.view.View
import app.history.WmsHistoryFragment

/**
 * The apply button of the full-screen preview: applies the previewed set, with the size check the
 * list's apply button makes.
 */
class ApplyClickListener(val fragment: WmsHistoryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = fragment.selectedIndex
        val adapter = fragment.historyAdapter
        // The title's last path segment is read as width__height, so ".../1080__1920" gives 1080
        // and 1920. A segment without two numbers throws here.
        val params = fragment.titles[position].substringAfterLast('/').split("__")
        val sizeMismatch = params[0].toInt() != adapter.currentWidth || params[1].toInt() != adapter.currentHeight
        fragment.onApply(position, sizeMismatch)
    }
}
