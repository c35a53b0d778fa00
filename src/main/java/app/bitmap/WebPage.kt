package app.bitmap

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

/**
 * Opens the web page whose address is the string resource [urlRes] in the browser.
 */
fun Context.openWebPage(@StringRes urlRes: Int) {
    // This throws ActivityNotFoundException if no installed app can open the address.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))))
}
