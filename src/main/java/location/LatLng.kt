package location

/**
 * A point on the map: latitude and longitude in degrees, written as "latitude,longitude".
 */
data class LatLng(val latitude: Double, val longitude: Double) {
    override fun toString(): String = "$latitude,$longitude"
}
