// Stand-in for Play services' maps model (com.google.android.gms.maps.model; Play services is absent under
// the Robolectric host): a point on the map and the camera's position.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
