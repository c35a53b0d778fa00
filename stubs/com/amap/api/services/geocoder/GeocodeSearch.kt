// Stand-in for the AMap services GeocodeSearch (the AMap SDK is not served): hands the lookup on to
// android.location.Geocoder and joins the first result's address lines.
package com.amap.api.services.geocoder

import android.content.Context
import android.location.Geocoder
import com.amap.api.services.core.AMapException
import java.io.IOException
import java.util.Locale

class GeocodeSearch(val context: Context?) {

    @Throws(AMapException::class)
    fun getFromLocation(query: RegeocodeQuery): RegeocodeAddress {
        try {
            @Suppress("DEPRECATION")
            val list = Geocoder(context!!, Locale.getDefault())
                .getFromLocation(query.point.latitude, query.point.longitude, 1)
            if (list.isNullOrEmpty()) throw AMapException("no address")
            val address = list[0]
            val text = (0..address.maxAddressLineIndex).joinToString(" ") { address.getAddressLine(it) }
            return RegeocodeAddress(text)
        } catch (e: IOException) {
            throw AMapException(e.message)
        } catch (e: IllegalArgumentException) {
            throw AMapException(e.message)
        }
    }
}
