package location

/**
 * A point on the map: latitude and longitude in degrees.
 */
data class LatLng(val latitude: Double, val longitude: Double)
