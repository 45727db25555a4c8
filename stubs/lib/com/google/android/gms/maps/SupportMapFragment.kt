// Stand-in for Play services' SupportMapFragment (a device service: Play services is absent under the
// Robolectric host). Its view is a plain panel with the map's my-location button (view id 2), which moves the
// camera to the device's last known fix from the platform LocationManager once my-location is enabled.
// A user pans the map with pan(), the drag gesture of the real map.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng

class SupportMapFragment : Fragment() {

    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = FrameLayout(inflater.context)
        panel.setBackgroundColor(0xFFE0E8D8.toInt())
        panel.addView(ImageView(inflater.context).apply {
            id = 2
            setOnClickListener { moveToMyLocation() }
        }, FrameLayout.LayoutParams(96, 96))
        return panel
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    /** The user drags the map until its centre is at the given point. */
    fun pan(latitude: Double, longitude: Double) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), map.cameraPosition.zoom))
    }

    @SuppressLint("MissingPermission")
    private fun moveToMyLocation() {
        if (!map.isMyLocationEnabled) return
        val lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(fix.latitude, fix.longitude), map.cameraPosition.zoom))
    }
}
