/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge, through which the page can copy
 * text, send a chosen place back to the caller, retitle the toolbar, and open the catalog,
 * external links or a membership payment screen. The companion helpers fill the intent extras that
 * onCreate reads, and onCreate loads the URL and installs the bridge about a second later.
 * Location requests from the page go through askLocation. That method either reverse geocodes a
 * cached lastLocation or calls requestLocation, or it asks for permission, and the permission
 * result goes back into requestLocation. Progress goes back to the page as setLbsState and
 * setLocationFromDevice script calls.
 */
package net.velrolia.ewallet.ui.more

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.ClipboardManager
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import java.io.Serializable
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import app.ui.LockScreenActivity
import app.util.ViewIds
import app.util.nullToEmpty
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.model.Notification
import app.viewmodel.history.HistoryViewModel
import app.more.WebProgressClient
import app.more.WebViewErrorClient
import app.more.WebViewLocationCallback
import app.net.model.ApiResponse2
import app.payment.support.BarcodeParser
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import net.velrolia.ewallet.ui.membership.PaymentEventMembershipActivity

class WebViewActivity : LockScreenActivity() {

    private lateinit var title: String
    private lateinit var url: String
    private lateinit var _cVm: CatalogPosViewModel
    private lateinit var viewModel: HistoryViewModel
    /**
     * Read once in onCreate; when true the whole toolbar row is hidden, so the page has no title
     * or back button of its own.
     */
    private var isHideToolbar: Boolean = false
    /**
     * Only startWebViewWithReffId sets this to true; onBackPressed then steps back through the
     * page history before closing the screen.
     */
    private var isUseBack: Boolean = false
    /**
     * When non-blank, onCreate passes it to viewModel.fetchDetail and observes the result while
     * this activity is alive.
     */
    private var reffIdNotif: String = ""
    /**
     * Cached fix that askLocation reuses without a new request; resetLocation clears it so the
     * next ask goes through the permission and request path again.
     */
    var lastLocation: Location? = null

    private val permissionRequestCode = 261
    /**
     * hasLocationPermission requires every entry here to be granted, so holding only the coarse
     * permission counts as no permission.
     */
    private val locationPermissions = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)

    companion object {
        // Opens the page with the toolbar shown and isUseBack false, so the back key closes the
        // screen instead of navigating the page history.
        fun startWebView(source: Activity, title: String, url: String) {
            Intent(source, WebViewActivity::class.java).apply {
                this.putExtra("url", url)
                this.putExtra("title", title)
                this.putExtra("isHideToolbar", false)
                this.putExtra("isUseBack", false)
                this.putExtra("isUseDynamicTitle", false)
                this.putExtra("reffIdNotif", "")
                source.startActivity(this)
            }
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        // Same as startWebView but enables page-history back navigation. It also forwards the
        // dynamic-title flag and an optional reference id; the default empty id skips the fetch in
        // onCreate.
        fun startWebViewWithReffId(source: Activity, title: String, url: String, isUseDynamicTitle: Boolean, reffIdNotif: String = "") {
            Intent(source, WebViewActivity::class.java).apply {
                this.putExtra("url", url)
                this.putExtra("title", title)
                this.putExtra("isHideToolbar", false)
                this.putExtra("isUseBack", true)
                this.putExtra("isUseDynamicTitle", isUseDynamicTitle)
                this.putExtra("reffIdNotif", reffIdNotif)
                source.startActivity(this)
            }
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }


    /**
     * Builds a short address for the given fix and always calls the page's setLocationFromDevice,
     * even when geocoding fails, in which case the address is an empty string.
     */
    fun reverseGeocodeLocation(location: Location) {
        var addres = ""
        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            val addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addressList.size > 0) {
                Timber.d(addressList[0].toString())
                // Keeps only the text before the first comma of the first address line and appends
                // the sub-admin area; for example "12 Main St, Block B" with area "North" becomes
                // "12 Main St, North".
                addres = addressList[0].getAddressLine(0).split(",")[0] + ", " + addressList[0].subAdminArea
                Timber.d(addres)
            }
        } catch (e: Exception) {
            Timber.d("exception")
        }

        this.runOnUiThread {
            // The address is quoted and escaped so it is passed to the page as a plain string literal
            findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLocationFromDevice(\"${location.latitude}\",\"${location.longitude}\",${JSONObject.quote(addres)})", null)
        }
    }

    /**
     * Serializable so setLocation can put it into the result intent as the "data" extra; its
     * toString leaves out the address.
     */
    class ResPlace(
            val type: String = "",
            val placeId: String = "",
            val address: String = "",
            val lat: Double = 0.0,
            val lng: Double = 0.0
    ) :Serializable {
        override fun toString(): String {
            return "ResPlace(type='$type', placeId='$placeId', lat=$lat, lng=$lng)"
        }
    }

    inner class JsBridge(context: Context) {

        @JavascriptInterface
        fun copyTextToApps(text: String) {
            (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = text
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun setLocation(data: String) {
            Timber.d(data)
            val returnedData = JSONObject(data)
            val type = returnedData.getString("type")
            val location = returnedData.getJSONObject("location")
            val placeId = location.getString("placeId")
            val address = location.getString("address")
            val lat = location.getDouble("lat")
            val lng = location.getDouble("lng")

            val resultData = ResPlace(type, placeId, address, lat, lng)
            val data = Intent().putExtra("data", resultData)

            // The caller receives RESULT_OK with a ResPlace under "data", and this screen closes
            // right away.
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        @JavascriptInterface
        fun setTitleDevice(pageTitle: String) {
            this@WebViewActivity.runOnUiThread {
                findViewById<TextView>(ViewIds.textTitle).text = pageTitle
            }
        }

        @JavascriptInterface
        fun openCatalog(url: String) {
            Timber.d(url)
            // A URL that BarcodeParser cannot turn into a payload is ignored without any message
            // to the user.
            val payload = BarcodeParser.parseQrCode(url)
            if (payload != null) {

                if(_cVm.carts.isNotEmpty()){
                    // Only the first cart entry's store is compared; if it differs from the
                    // scanned store, the user must confirm before the cart is cleared and the new
                    // catalog opens.
                    if(_cVm.carts[0].storeId != payload.storeId){
                        AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM,
                                "Do you want to change merchant?",
                                "When you change merchant, your previous menu that you have selected will be deleted",
                                "Oke",
                                "Cancel",
                                this@WebViewActivity.supportFragmentManager, {
                            // The cart is cleared before the catalog starts, so the new store
                            // opens with an empty cart.
                            _cVm.clearCarts()
                            CatalogPosActivity.start(this@WebViewActivity, payload)
                        }, {})
                    }else{
                        CatalogPosActivity.start(this@WebViewActivity, payload)
                    }
                }else{
                    CatalogPosActivity.start(this@WebViewActivity, payload)
                }

            }
        }

        @JavascriptInterface
        fun openLink(url: String) {
            Timber.d(url)
            var uriUrl: Uri = Uri.parse(url)
            var launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)
            startActivity(launchBrowser)

        }

        @JavascriptInterface
        fun requestEnableLbs() {
            Timber.d("requestEnableLbs")
            if (!isLocationEnabled()) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }

        @JavascriptInterface
        fun paymentEvent(reffId: String, membershipId: String, storeId: String, amount: Double, pasarindAccountNumber: String, eventId: String, memberId :String) {
            Timber.d("paymentEvent: $reffId | $membershipId | $storeId | $amount| $pasarindAccountNumber | $eventId")

            // Only memberId, the account number, storeId, amount and eventId are forwarded to the
            // payment screen. This screen then finishes, so back from payment skips the web page.
            Intent(this@WebViewActivity, PaymentEventMembershipActivity::class.java).apply {
                this.putExtra("memberId", memberId)
                this.putExtra("pasarindAccount", pasarindAccountNumber)
                this.putExtra("storeId", storeId)
                this.putExtra("amount", amount)
                this.putExtra("eventId", eventId)
                startActivity(this)
                overridePendingTransition(R.anim.enter, R.anim.exit)
                finish()
            }
        }

        @JavascriptInterface
        fun resetLocation(){
            lastLocation = null
        }

        @JavascriptInterface
        fun askLocation() {
            Timber.d("askLocation")
            lastLocation.let { it ->
                if (it != null) {
                    reverseGeocodeLocation(it)
                } else if (hasLocationPermission()) {
                    requestLocation()
                } else {
                    this@WebViewActivity.runOnUiThread {
                        findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLbsState(1)", null)
                    }

                    if (hasLocationPermission()) {

                    } else {
                        ActivityCompat.requestPermissions(this@WebViewActivity, locationPermissions, permissionRequestCode)
                    }
                    Timber.d("Disable Permission")
                }
            }
        }

        @JavascriptInterface
        fun success() {
            this@WebViewActivity.finish()
        }
    }

    /**
     * Sends the page setLbsState(2) when location services are off and setLbsState(4) when they
     * are on. It then starts fused location updates whose results go to WebViewLocationCallback.
     * Without permission it asks for permission instead.
     */
    private fun requestLocation() {
        if (!isLocationEnabled()) {
            Timber.d("startFetchLocation")
            this@WebViewActivity.runOnUiThread {
                findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLbsState(2)", null)
            }
        }

        if (hasLocationPermission()) {
            Timber.d("GETTING LOCAATION")
            if (!isLocationEnabled()) {
                this@WebViewActivity.runOnUiThread {
                    findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLbsState(2)", null)
                }
            } else {
                this@WebViewActivity.runOnUiThread {
                    findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLbsState(4)", null)
                }
            }
            // Asks for high-accuracy updates about every 10 seconds, and accepts them as often as
            // every 3 seconds when another app obtains fixes.
            val locationRequest = LocationRequest().apply {
                fastestInterval = 3 * 1000
                interval = 10 * 1000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            // Passing a null looper makes the fused client deliver the callback on the calling
            // thread's looper.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, WebViewLocationCallback(this), null)
        } else {
            if (hasLocationPermission()) {

            } else {
                ActivityCompat.requestPermissions(this, locationPermissions, permissionRequestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
        _cVm = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)

        // Missing title or url extras are passed through nullToEmpty before they are stored in the
        // lateinit fields.
        title = intent.getStringExtra("title").nullToEmpty()
        url = intent.getStringExtra("url").nullToEmpty()
        isHideToolbar = intent.getBooleanExtra("isHideToolbar", false)
        isUseBack = intent.getBooleanExtra("isUseBack", false)
        val isUseDynamicTitle = intent.getBooleanExtra("isUseDynamicTitle", false)
        try {
            reffIdNotif = intent.getStringExtra("reffIdNotif").nullToEmpty()
        } catch (e: Exception) {
        }

        // A blank reference id skips the notification fetch entirely.
        if (reffIdNotif.isNotBlank()) {
            viewModel.fetchDetail(reffIdNotif).observe(this, Observer(this::onResultReceived))
        }
        if (isHideToolbar) {
            findViewById<LinearLayout>(ViewIds.vToolbar).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.vToolbar).visibility = View.VISIBLE
            val textTitle = findViewById<TextView>(ViewIds.textTitle).apply {
                this.text = title
            }

            // The back icon goes through onBackPressed, so it follows the same isUseBack rule as
            // the hardware back key.
            findViewById<AppCompatImageView>(ViewIds.imgBack).setOnClickListener(::onBackClicked)

        }
        // The web view is configured and loaded shortly after the layout is set
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Timber.d("xchedule")
                // The check runs on the Timer thread, and the WebView itself is only touched
                // inside runOnUiThread.
                if (findViewById<WebView>(ViewIds.vWebView) != null) {
                    this@WebViewActivity.runOnUiThread {
                        Timber.d(url)
                        findViewById<WebView>(ViewIds.vWebView).apply {
                            this.loadUrl(this@WebViewActivity.url)
                            this.settings.javaScriptEnabled = true
                            this.settings.domStorageEnabled = true
                            this.settings.loadsImagesAutomatically = true
                            this.settings.setSupportZoom(true)
                            this.settings.builtInZoomControls = true
                            this.settings.displayZoomControls = false
                            this.settings.builtInZoomControls = false
                            this.settings.displayZoomControls = false
                            this.settings.setSupportZoom(false)
                            this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
                            this.webChromeClient = WebProgressClient(this@WebViewActivity)
                            this.webViewClient = WebViewErrorClient(this@WebViewActivity)
                            // Registers the bridge under the name the page's scripts use to reach
                            // it; every method marked @JavascriptInterface above becomes callable
                            // from the page.
                            this.addJavascriptInterface(JsBridge(this@WebViewActivity), "Bayarind")
                        }
                    }
                }
            }
        }, 1000)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only answers to the request made by askLocation or requestLocation are handled; any
        // other request code is left to the superclass.
        if (requestCode == permissionRequestCode) {
            Timber.d("onRequestPermissionsResult")
            if (hasLocationPermission()) {
                requestLocation()
            } else {
                this@WebViewActivity.runOnUiThread {
                    findViewById<WebView>(ViewIds.vWebView).evaluateJavascript("javascript: setLbsState(1)", null)
                }

                if (grantResults.isNotEmpty()) {
                    // A denied permission for which the system no longer offers a rationale counts
                    // as permanently refused, so the dialog offers this app's settings page, where
                    // the user can grant it by hand.
                    if (grantResults.withIndex().any { (index, i) ->
                        i == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index]) }) {
                            AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM,"Oops", getString(R.string.lbl_nearby_need_permission_location), getString(R.string.lbl_confirm), getString(R.string.lbl_close), supportFragmentManager, {
                                // Builds a "package:" URI from packageName so the settings screen
                                // opens the details for this app.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            }, {})
                    }
                }
                Timber.d("Disable Permission onRequestPermissionsResult")
            }
        }
    }

    /**
     * Reports location as available when either the GPS or the network provider is enabled; a
     * provider whose check throws counts as disabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager = (App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        var gps_enabled = false
        var network_enabled = false

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            Timber.d("Locationerr: ${ex.message}")
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            Timber.d("network_enabled: ${ex.message}")
        }

        return gps_enabled || network_enabled
    }

    /**
     * With isUseBack set, back moves through the page's own history and only closes the screen
     * once no earlier page remains.
     */
    override fun onBackPressed() {
        if (isUseBack) {
            if (findViewById<WebView>(ViewIds.vWebView).canGoBack()) {
                findViewById<WebView>(ViewIds.vWebView).goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun onResultReceived(res: ApiResponse2<Notification>?) {
    }

    /**
     * True only when every permission in locationPermissions is currently granted to this
     * activity.
     */
    private fun hasLocationPermission(): Boolean = this@WebViewActivity.locationPermissions.all {
        ContextCompat.checkSelfPermission(this@WebViewActivity, it) == PackageManager.PERMISSION_GRANTED
    }

}
