// Stand-in for the AMap services AMapException (the AMap SDK is not served): a failed address lookup.
package com.amap.api.services.core

class AMapException(message: String?) : Exception(message)
