/*
 * Lets the user pick an address on a Google map and hand it to an add-address dialog. onCreate
 * loads the map asynchronously and wires the search, add and enable-location buttons. onMapReady
 * centres the camera, starts network location updates, shows a loading state while the camera
 * moves and reverse-geocodes the centre point when the camera stops. Each successful geocode fills
 * the address, city and postal fields and stores selectedLatitude and selectedLongitude, which
 * onAddAddressClicked packs into a ReqAddAddress. A web search screen returns either a place to
 * fly to or a request to jump to the current location, and permission results re-run the location
 * setup.
 */
package net.velrolia.ewallet.ui.map

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_maps.*
import app.core.SessionManager
import app.network.request.ReqAddAddress
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.AddAddressDialog
import app.ui.dialog.AlertDialogs
import app.payment.MapResultCallback
import app.ui.map.MapViewModel
import app.payment.NoOpCallback
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.WebViewActivity
import java.util.Locale
import timber.log.Timber

/**
 * mMap is assigned only in onMapReady, so any handler that touches it must run after the map has
 * loaded; reading a lateinit property before assignment throws.
 */
class Maps : LockScreenActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    /**
     * Assigned only inside the location listener, from the first fix of each tracking round.
     */
    private lateinit var currentLocation: Location
    /**
     * Both stay null until a location fix or a successful geocode sets them; onAddAddressClicked
     * converts them with toString, so an unset value is sent as the text "null".
     */
    var selectedLatitude : Double? = null
    var selectedLongitude : Double? = null
    /**
     * Recreated on every camera idle with the device's default locale.
     */
    lateinit var geoCoder: Geocoder

    /**
     * Read through App.instance when the activity object is constructed, so the application
     * instance must already exist; only updateGpsStatus uses this field, while enableMyLocation
     * and onDestroy fetch their own manager.
     */
    var locationManager = App.instance!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Cached results of the last updateGpsStatus; if a provider check throws, the previous value
     * is kept.
     */
    private var gpsEnabled = false
    private var networkEnabled = false


    private lateinit var _vmMap : MapViewModel
    /**
     * The map's built-in my-location button, null until enableMyLocation finds it after permission
     * is granted.
     */
    private var myLocationButton : ImageView? = null;
    private var mapFragment : SupportMapFragment? = null;
    /**
     * The single active listener, kept so it can be unregistered before a new one is registered
     * and again in onDestroy.
     */
    private var locationListener : LocationListener? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        // Obtain the mapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        this.mapFragment = mapFragment
        mapFragment.getMapAsync(this)
        LocationServices.getFusedLocationProviderClient(this)

        _vmMap = ViewModelProviders.of(this).get(MapViewModel::class.java)

        // Prefills from the session; the name is overwritten below when the repository has an
        // account for the session phone number.
        etReceipent.setText(SessionManager.getInstance().userName)
        etPhoneNumber.setText(SessionManager.getInstance().noHp)

        findViewById<LinearLayout>(R.id.lytSearch).setOnClickListener {
            openSearchLocation(it)
        }
        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            onAddAddressClicked(it)
        }
        findViewById<Button>(R.id.btnEnableLocation).setOnClickListener {
            openLocationSettings(it)
        }

        val user = _vmMap.repository.findAccount(SessionManager.getInstance().noHp)
        if(user != null) {
            etReceipent.setText(user.name)
        }


    }


    private fun openLocationSettings(view: View) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    /**
     * Checks recipient, phone and address in that order and reports only the first empty one, so
     * with both name and address empty the dialog shows the name message. City and postal code may
     * be empty.
     */
    private fun onAddAddressClicked(view: View) {
        var errorMessage = ""

        if (etReceipent.text.toString().isEmpty()) {
            errorMessage = "Name cant be empty"
        } else if (etPhoneNumber.text.toString().isEmpty()) {
            errorMessage = "Phone Number cant be empty"
        } else if (vAddress.text.toString().isEmpty()) {
            errorMessage = "Address cant be empty"
        }

        if(errorMessage.isNotEmpty()){
            AlertDialogs.openDialog(
                AlertDialogs.AlertType.INFO,
                AlertDialogs.AlertStyle.DEFAULT,
                getString(R.string.lbl_oops),
                errorMessage,
                supportFragmentManager,
                NoOpCallback
            )
        } else {
            // Built from the current text fields and the last selected coordinates; the
            // coordinates travel as strings.
            val reqAddAddress = ReqAddAddress(
                "",
                vAddress.text.toString(),
                vCity.text.toString(),
                vPostal.text.toString(),
                etReceipent.text.toString(),
                etPhoneNumber.text.toString(),
                selectedLatitude.toString(),
                selectedLongitude.toString(),
                ""
            )

            // The request reaches the dialog as the "reqAddAddress" argument, and a
            // MapResultCallback bound to this activity becomes its submit listener.
            val dialog = AddAddressDialog()
            val submitListener = MapResultCallback(this)
            dialog.submitListener = submitListener
            val bundle = Bundle()
            bundle.putSerializable("reqAddAddress", reqAddAddress)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "DialogFormAddAddress")
        }

    }

    /**
     * Opens WebViewActivity on the autocomplete widget path, appended to the base URL taken from
     * the ewallet.maps.url system property or a built-in default. Its result returns to
     * onActivityResult under request code 145.
     */
    private fun openSearchLocation(view: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(
            "url",
            System.getProperty("ewallet.maps.url", "https://maps-widget.example") + "/#/widget/maps/autocomplete"
        )
        intent.putExtra("title", "Search Location")
        intent.putExtra("isHideToolbar", false)
        intent.putExtra("isUseBack", false)
        intent.putExtra("isUseDynamicTitle", false)
        intent.putExtra("reffIdNotif", "")
        startActivityForResult(intent, getRequestCode())
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 145 is handled; everything else is ignored.
        if (requestCode == getRequestCode() && resultCode == RESULT_OK) {
            val data = data?.getSerializableExtra("data") as WebViewActivity.ResPlace
            Timber.d(data.toString())
            // CURRENT_LOC refreshes the provider panel and shows the permission-denied panel when
            // permission is missing; any other type flies the camera to the returned place.
            if(data.type.equals("CURRENT_LOC")) {
                updateGpsStatus()
                if (!hasLocationPermission()) {
                    findViewById<LinearLayout>(R.id.lytPermissionDeny).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnCurrentLocation).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lytDetail).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lytGpsOff).visibility = View.GONE
                }
                // Does nothing when the built-in button was never found, which is the case while
                // permission is missing.
                myLocationButton?.performClick()
            }else{
                Timber.d("animateCamera")
                val latLong = LatLng(data.lat, data.lng)
                // Moving the camera ends in a camera idle, which geocodes the new centre and fills
                // the fields.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16.0f))
            }
        }
    }

    /**
     * True until the first fix of a tracking round has moved the camera; later fixes are ignored
     * so the user can pan freely. Reset in onMapReady and after a permission grant.
     */
    private var firstLocationPending = true


    /**
     * Called when the map is ready to be used: centers the camera and starts location tracking.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Fixed starting view at zoom 16, shown until the first location fix or a search result
        // moves the camera.
        val location = LatLng(-6.1753924, 106.8249588)
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16.0f))

        // The result is discarded; with permission granted this call refreshes the GPS-off panel
        // as a side effect.
        this.hasLocationPermission()
        firstLocationPending = true
        enableMyLocation()

        mMap.setOnCameraMoveListener {
            showLoadingState()
        }

        mMap.setOnCameraIdleListener {
            updateAddressFromCamera()
        }

    }

    /**
     * Called on every camera move; the detail panel stays hidden until the next geocode succeeds
     * or fails.
     */
    private fun showLoadingState() {
        findViewById<LinearLayout>(R.id.lytLoading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lytDetail).visibility = View.GONE
    }

    /**
     * Reverse-geocodes the camera target, asking for at most one result. With no result the
     * selection and fields are left unchanged and the loading panel stays visible.
     */
    private fun updateAddressFromCamera() {
        Timber.d("locationManagersetOnCameraIdleListener")
        mMap.clear()
        val position = mMap.cameraPosition.target
        geoCoder = Geocoder(this, Locale.getDefault())
        try {
            val myList =
                geoCoder.getFromLocation(position.latitude, position.longitude, 1)
            Timber.d("$myList")
            if (myList.size > 0) {
                selectedLatitude = position.latitude
                selectedLongitude = position.longitude
                val address = myList[0]?.getAddressLine(0)
                val locality = myList[0]?.locality
                val admin = myList[0]?.subAdminArea
                // The city field is filled from adminArea, not locality.
                val city = myList[0]?.adminArea
                val country = myList[0]?.countryName
                val postal = myList[0]?.postalCode
                vAddress.setText(address)
                vCity.setText(city)
                vPostal.setText(postal)

                findViewById<LinearLayout>(R.id.lytDetail).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lytLoading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lytGpsOff).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lytPermissionDeny).visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e)
            findViewById<LinearLayout>(R.id.lytLoading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lytDetail).visibility = View.VISIBLE
        }
    }

    private val locationPermissions = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Returns true only when both permissions are granted, stopping at the first missing one. When
     * granted it also runs updateGpsStatus, so every caller refreshes the GPS-off panel too.
     */
    private fun hasLocationPermission() :  Boolean {
        var hasPermission = true
        for (perm in locationPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) !=  PackageManager.PERMISSION_GRANTED) {
                hasPermission = false
                break
            }
        }

        if(hasPermission) {
            updateGpsStatus()
        }

        return hasPermission;
    }

    /**
     * With permission, turns on the map's location layer, hides the built-in button, routes
     * btnCurrentLocation through onMyLocationClicked and registers network-provider updates every
     * 1000 ms or 5 m. Without permission, it requests both permissions with code 101.
     */
    private fun enableMyLocation() {
        if(hasLocationPermission()){
            mMap.isMyLocationEnabled = true
            // The map's built-in my-location button (view id 2) is hidden and triggered from btnCurrentLocation instead
            val locationButton = mapFragment?.view?.findViewById<ImageView>(2) as? ImageView
            myLocationButton = locationButton
            locationButton?.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnCurrentLocation).setOnClickListener {
                onMyLocationClicked(it)
            }

            Timber.d("getLocation")
            val mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Unregistering the previous listener first keeps repeated calls (onMapReady, then a
            // permission grant) down to one active listener.
            locationListener?.let { mLocationManager.removeUpdates(it) }
            mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                5f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        Timber.d("locationManageronLocationChanged")
                        // Only the first fix after tracking starts recentres the camera, at zoom
                        // 16, and records it as the selection.
                        if(firstLocationPending) {
                            findViewById<AppCompatImageView>(R.id.btnCurrentLocation).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.lytGpsOff).visibility = View.GONE
                            currentLocation = location
                            val lat = currentLocation.latitude
                            val lon = currentLocation.longitude
                            val currentLatLng = LatLng(lat, lon);
                            selectedLatitude = location.latitude
                            selectedLongitude = location.longitude
                            mMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    currentLatLng,
                                    16.0f
                                )
                            )
                            // Clears any map padding so the camera centre, which is what gets
                            // geocoded, matches the fix.
                            mMap.setPadding(0, 0, 0, 0)
                            firstLocationPending = false
                        }
                    }

                    override fun onStatusChanged(name: String?, status: Int, extras: Bundle?) {
                        Timber.d("locationManageronStatusChanged")
                    }

                    override fun onProviderEnabled(name: String) {
                        Timber.d("locationManageronProviderEnabled")

                    }

                    override fun onProviderDisabled(name: String) {
                        Timber.d("locationManageronProviderDisabled")

                    }
                }.also { locationListener = it }
            )

        }else {
            if (!hasLocationPermission()) {
                ActivityCompat.requestPermissions(this, locationPermissions, 101)
            }
        }
    }

    /**
     * Re-checks the real permission state instead of reading grantResults. A grant restarts
     * tracking from a fresh first fix. A denial shows an error dialog and the permission-denied
     * panel, and points btnAllowPermission at the app's settings screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions : Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            Timber.d("onRequestPermissionsResult")
            if (hasLocationPermission()) {
                firstLocationPending = true
                enableMyLocation()
            }else{
                showDialogWithDefaults(
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_location)
                )

                findViewById<LinearLayout>(R.id.lytPermissionDeny).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnCurrentLocation).visibility = View.GONE

                findViewById<Button>(R.id.btnAllowPermission).setOnClickListener {
                    openAppSettings(it)
                }

            }
        }
    }

    /**
     * Opens the system details screen for this app's package, where the user can grant location
     * access.
     */
    fun openAppSettings(view: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", this.packageName, null))
        startActivity(intent)
    }

    /**
     * The GPS-off panel shows only when both GPS and network providers are off; it also hides the
     * address details. Either provider being on hides the panel.
     */
    private fun updateGpsStatus() {
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
        }

        if (!gpsEnabled && !networkEnabled) {
            findViewById<LinearLayout>(R.id.lytGpsOff).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lytDetail).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lytGpsOff).visibility = View.GONE
        }
    }

    /**
     * Refreshes the provider panel, then clicks the hidden built-in button so the map recentres on
     * the user's location.
     */
    fun onMyLocationClicked(view: View) {
        updateGpsStatus()
        try {
            myLocationButton?.performClick()
        }catch (e: Exception) {

        }
    }

    /**
     * Unregisters location updates before the activity is destroyed so the listener no longer
     * calls into this activity's views.
     */
    override fun onDestroy() {
        locationListener?.let {
            (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it)
        }
        locationListener = null
        super.onDestroy()
    }

    companion object {
        /**
         * Launches this screen from a fragment with request code 145, the same code the activity
         * uses for its own search screen.
         */
        fun startForResult(source: Fragment) {
            val intent = Intent(source.activity, Maps::class.java)
            source.startActivityForResult(intent, getRequestCode())
        }

        const val requestCode = 145
        fun getRequestCode(): Int {
            return Maps.requestCode
        }
    }
}
