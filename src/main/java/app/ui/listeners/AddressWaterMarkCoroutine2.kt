/*
 * Fills a photo's address watermark from a reverse-geocoding lookup of a coordinate. It then
 * rebuilds the shaders of the date and address watermarks and of each text watermark whose render
 * mode is 1. It also gives any text watermark without a full area the photo bounds. Whether the
 * lookup succeeds or fails, it ends by handing the photo back to the fragment through
 * resolveAddressInBackground.
 */
package app.ui.listeners

import app.bitmap.getWMShader
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery

suspend fun AddressWaterMarkCoroutine2(query: LatLonPoint, fragment: PhotoSelectedFragment, photo: WMPhoto) {
    // The AMap query is built from the point, a 50 m search radius and "autonavi" as the
    // coordinate type of the point.
    try {
        // build regeo query
        val regeoQuery = RegeocodeQuery(
            query,
            50f,
            "autonavi"
        )
        // request address content
        val geocoderSearch = GeocodeSearch(fragment.requireContext())
        // The lookup blocks until the service answers and throws AMapException on failure, so
        // everything below runs only on success.
        val regeo = geocoderSearch.getFromLocation(regeoQuery)
        // then populate address watermark content
        photo.addressWatermark?.apply {

            // All of the following runs inside the apply block, so a photo without an address
            // watermark gets no shader rebuild, no area defaults and no callback.
            text = regeo.formatAddress
            photo.dateWatermark?.run {
                if (renderMode == 1) {
                    getWMShader(this)
                }
            }
            photo.addressWatermark?.run {
                if (renderMode == 1) {
                    getWMShader(this)
                }
            }
            if (photo.textWatermarks.isNotEmpty()) {
                for (textWM in photo.textWatermarks) {
                    // a watermark without an area takes the photo bounds
                    if (textWM.areaBottom.toInt() == 0
                        || textWM.areaLeft.toInt() == 0
                        || textWM.areaTop.toInt() == 0
                        || textWM.areaRight.toInt() == 0
                    ) {
                        // The test uses truncated edges. An areaLeft of 0.4 becomes 0 and resets
                        // all four edges, not just that one.
                        val sz = photo.bounds
                        textWM.areaLeft = sz.left
                        textWM.areaTop = sz.top
                        textWM.areaRight = sz.right
                        textWM.areaBottom = sz.bottom
                    }

                    if (textWM.renderMode == 1) {
                        getWMShader(textWM)
                    }
                }

            }
            PhotoSelectedFragment.resolveAddressInBackground(fragment, photo)
        }

    } catch (e: AMapException) {
        // On failure the address text becomes the error string, a colon, and the point's string
        // form. The result is cleared so no earlier address is kept.
        if (photo.addressWatermark != null) {
            photo.addressWatermark!!.addressResult = null
            photo.addressWatermark!!.text = fragment.getString(R.string.error_wm_address_service) + ":" + query
            PhotoSelectedFragment.resolveAddressInBackground(fragment, photo)
        }
    }
}
