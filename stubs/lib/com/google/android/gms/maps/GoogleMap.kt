// Stand-in for Play services' maps (com.google.android.gms.maps; a device service: Play services is absent under
// the Robolectric host, where SupportMapFragment draws nothing and never reports a map). The map keeps its
// camera; each camera change reports a move, then the camera coming to rest, as the real map does.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap internal constructor() {

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var isMyLocationEnabled = false
    private var moveListener: OnCameraMoveListener? = null
    private var idleListener: OnCameraIdleListener? = null

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        moveListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    fun moveCamera(update: CameraUpdate) = move(update)

    fun animateCamera(update: CameraUpdate) = move(update)

    private fun move(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom)
        moveListener?.onCameraMove()
        idleListener?.onCameraIdle()
    }

    /** Removes markers and shapes; this map draws none. */
    fun clear() {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}
}
