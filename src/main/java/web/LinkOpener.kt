package web

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Opens a link in the browser (the same body as ViewFinder.openUrl).
 */
object LinkOpener {
    /** The fragment must be attached, otherwise requireActivity throws. */
    @JvmStatic
    fun openUrl(fragment: Fragment, url: String) {
        fragment.requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
