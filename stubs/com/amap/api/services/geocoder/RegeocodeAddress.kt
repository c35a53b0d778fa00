// Stand-in for the AMap services RegeocodeAddress (the AMap SDK is not served): the address found.
package com.amap.api.services.geocoder

class RegeocodeAddress(val formatAddress: String)
