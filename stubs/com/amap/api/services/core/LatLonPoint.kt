// Stand-in for the AMap services LatLonPoint (the AMap SDK is not served): a latitude/longitude pair.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double) {
    override fun toString(): String = "$latitude,$longitude"
}
