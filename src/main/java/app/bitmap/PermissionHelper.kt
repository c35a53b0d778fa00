package app.bitmap

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.location.Address
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.ui.listener.SizePreviewChangeListener
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

fun sendFeedbackEmail(activity: Activity) {
    val emailBody = """
                    Hi developers:
                
                    =====================
                    APP:
                    60, 2.0.0
                    Devices:
                    ${Build.VERSION.RELEASE}, ${Build.VERSION.SDK_INT}, ${Build.DEVICE}, ${Build.MODEL}, ${Build.PRODUCT}, ${Build.MANUFACTURER}
                    =====================
            
                    ${formatDate(System.currentTimeMillis(), "yyy-MM-dd")}
                """.trimIndent()
    val intent = Intent(Intent.ACTION_SEND)
    // The "message/rfc822" type limits the chooser to apps that handle email.
    intent.type = "message/rfc822"
    intent.putExtra(
        Intent.EXTRA_EMAIL,
        arrayOf("feedback@example.com")
    )
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject))
    intent.putExtra(Intent.EXTRA_TEXT, emailBody)
    // startActivity throws when no app can take the intent. A toast is shown instead.
    try {
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)))
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        Toast.makeText(
            activity,
            activity.getString(R.string.tip_not_mail_found),
            Toast.LENGTH_LONG
        ).show()
    }
}

fun bindNativeAd(ad: NativeAd, view: NativeAdView, onClose: () -> Unit) {
    view.mediaView = view.findViewById(R.id.ad_media)
    view.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
    view.headlineView = view.findViewById(R.id.ad_headline)
    view.bodyView = view.findViewById(R.id.ad_body)
    view.iconView = view.findViewById(R.id.ad_app_icon)
    view.priceView = view.findViewById(R.id.ad_price)
    val closeAdIcon: ImageView = view.findViewById<ImageView>(R.id.iv_close_ad_icon)!!
    val closeAdText: TextView = view.findViewById<TextView>(R.id.tv_close_ad)!!
    closeAdText.setOnClickListener(SizePreviewChangeListener(onClose))
    closeAdIcon.setOnClickListener(EmptyClickListener.INSTANCE)
    (view.headlineView as TextView).text = ad.headline
    view.mediaView.mediaContent = ad.mediaContent

    // Body, icon and price are optional ad assets. A missing asset hides its view, and an empty
    // string counts as missing.
    if (ad.body == null || ad.body!!.isEmpty()) {
        view.bodyView.visibility = View.GONE
    } else {
        view.bodyView.visibility = View.VISIBLE
        (view.bodyView as TextView).text = ad.body
    }

    if (ad.icon == null) {
        view.iconView.visibility = View.GONE
    } else {
        (view.iconView as ImageView).setImageDrawable(ad.icon?.drawable)
        view.iconView.visibility = View.VISIBLE
    }

    if (ad.price == null || ad.price!!.isEmpty()) {
        view.priceView.visibility = View.GONE
    } else {
        view.priceView.visibility = View.VISIBLE
        (view.priceView as TextView).text = ad.price
    }

    // The SDK reads the asset views when the ad is set, so this has to follow the view assignments
    // above.
    view.nativeAd = ad

    val vc = ad.mediaContent!!.videoController

    if (vc.hasVideoContent() == true) {
        vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                super.onVideoEnd()
            }
        }
    }
}

fun applyAddressWatermark(
    item: AddressWaterMark,
    address: Address?
) {
    // Text is rebuilt from scratch. Enabled parts are appended with no separator in this order:
    // country, admin area, locality, sub-locality, road, road number, sub-admin area, feature.
    // Null parts are skipped. A null address leaves the text empty.
    item.address = address
    item.text = ""
    if (address != null) {
        val country = address.countryName
        val admin = address.adminArea
        val local = address.locality
        val local2 = address.subLocality
        val road = address.thoroughfare
        val road2 = address.subThoroughfare
        val feature2 = address.subAdminArea
        val feature = address.featureName

        if (item.showCountry) {
            item.text += country ?: ""
        }

        if (item.showAdmin) {
            item.text += admin ?: ""
        }

        if (item.showLocal) {
            item.text += local ?: ""
            item.text += local2 ?: ""
        }

        if (item.showRoad) {
            item.text += road ?: ""
            item.text += road2 ?: ""
        }

        if (item.showFeature) {
            item.text += feature2 ?: ""
            item.text += feature ?: ""
        }
    }
}

fun cropRectToWidth(src: RectF, outWidth: Float): RectF {
    val dest = RectF()
    // The left edge is kept and the rect is trimmed evenly top and bottom to a height of outWidth,
    // so the result is an outWidth square. Example: src (0,0,100,200) with outWidth 100 gives
    // delta 50 and the rect (0,50,100,150).
    val deltaHeight = (src.height() - outWidth) / 2
    dest.left = src.left
    dest.top = src.top + deltaHeight
    dest.right = src.left + outWidth
    dest.bottom = src.bottom - deltaHeight
    return dest
}

/**
 * 判断网络是否连接
 * @param context context
 * @return true 网络可用
 */
fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Returns on the first connected network. No networks gives false.
    for (network in connectivityManager.allNetworks) {
        val networkInfo = connectivityManager.getNetworkInfo(network)
        if (networkInfo!!.isConnected) {
            return true
        }
    }
    return false
}

fun formatDate(dateTime: Long?, format: String = "yyyMMdd_hhmmss"): String {
    // A null time falls back to the current time. Formatting uses the default locale.
    val date = dateTime?.let {
        java.util.Date(it)
    } ?: run {
        java.util.Date(System.currentTimeMillis())
    }
    val sdf = SimpleDateFormat(format, Locale.getDefault())

    return sdf.format(date)
}

fun getFontsDir(context: Context): String {
    // The trailing slash lets callers append a file name directly.
    return "${context.getExternalFilesDir("Download/fonts")}/"
}

suspend fun downloadText(url: String): String {
    var urlConnection: HttpURLConnection? = null
    var inputStream: InputStream? = null
    var bufferedReader: BufferedReader? = null
    val text = try {
        val urlObj = URL(url)
        urlConnection = urlObj.openConnection() as HttpURLConnection
        urlConnection.connectTimeout = 10_000
        urlConnection.readTimeout = 10_000
        urlConnection.connect()
        inputStream = urlConnection.inputStream
        bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val strBuilder = StringBuilder()
        // forEachLine drops line breaks, so the lines are joined with nothing between them.
        bufferedReader.forEachLine {
            strBuilder.append(it)
        }
        strBuilder.toString()
    } catch (e: IOException) {
        // Any I/O failure, including a timeout after 10 s, returns an empty string, which callers
        // treat as nothing downloaded.
        return ""
    }
    try {
        inputStream?.close()
        bufferedReader?.close()
    } catch (e: IOException) {

    }
    return text
}

fun openAppStore(context: Context) {
    val uri = Uri.parse("market://details?id=cn.calmebex.photomarker")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    )
    // When no app handles market: URIs, the store web page opens instead.
    try {
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=cn.calmebex.photomarker")
            )
        )
    }
}

fun isChineseLocale(): Boolean {
    val lg = Locale.getDefault().language
    val ct = Locale.getDefault().country
    // Only a default locale equal to zh_CN counts. Other Chinese regions return false.
    return Locale.getDefault() == Locale.CHINA
}

fun isAndroidQOrLater(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

fun isPreAndroidP(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
}

fun shareApp(activity: Activity) {
    val url = "http://downloads.example/downloadpm.html"

    if (url.isNotEmpty()) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/html"
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        activity.startActivity(
            Intent.createChooser(
                shareIntent,
                activity.getString(R.string.app_name) + "-" +
                    activity.getString(R.string.word_share)
            )
        )
    }
}
