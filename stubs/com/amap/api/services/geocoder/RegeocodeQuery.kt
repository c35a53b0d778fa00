// Stand-in for the AMap services RegeocodeQuery (the AMap SDK is not served): a point to look up.
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)
