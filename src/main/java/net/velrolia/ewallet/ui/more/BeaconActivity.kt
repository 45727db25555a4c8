/*
 * Lists nearby beacons on a lock-screen-protected screen, binding to BeaconService to run the scan
 * and showing each beacon's store in a RecyclerView. onCreate registers observers on
 * SessionManager, then either requests permissions or calls init. init binds the service, or
 * starts a scan if already bound, and observes BeaconViewModel's beacon list. Bluetooth state
 * changes switch between the permission, Bluetooth-off, not-supported and list panels, and a
 * power-on state runs init again. `service`, `bound` and `rebindTimer` are shared by the service
 * callbacks, init and onDestroy; a lost connection is unbound and rebound five seconds later.
 */
package net.velrolia.ewallet.ui.more

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ble.model.BluetoothState
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_beacon.*
import kotlinx.android.synthetic.main.row_beacon_store.view.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.beacon.BeaconService
import app.util.loadImageWithOptions
import app.model.Beacon
import app.model.Store
import app.net.model.ApiResponse2
import app.core.SessionManager
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import app.ui.LockScreenActivity
import app.more.BeaconViewModel

class BeaconActivity : LockScreenActivity(), ServiceConnection {

    var service: BeaconService? = null
    /**
     * Set true right after bindService is called, and cleared on disconnect and in onDestroy; init
     * reads it to choose between binding and starting a scan.
     */
    var bound = false

    /**
     * Holds the pending rebind; it is cancelled before a new one is scheduled, so at most one
     * waits at a time, and onDestroy cancels it.
     */
    private var rebindTimer: Timer? = null

    /**
     * hasPermissions needs all three granted; if any one is missing, init shows the permission
     * panel.
     */
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    )
    /**
     * Marks this screen's own permission request so onRequestPermissionsResult can pass other
     * codes to the superclass.
     */
    val permissionRequestCode = 121

    lateinit var _vm: BeaconViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beacon)

        _vm = ViewModelProviders.of(this).get(BeaconViewModel::class.java)

        vToolbar.setNavigationOnClickListener(::onNavigationClick)

        // Both observers are registered before init can run, so a state published during binding
        // is still delivered here.
        SessionManager.instance.stateLiveData.observe(this, ::onBluetoothStateChanged)
        SessionManager.instance.lockLiveData.observe(this, ::onLoadingChanged)

        // Without permissions, init is deferred until onRequestPermissionsResult or the permission
        // button.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        } else {
            init()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            // Rechecks the live permission state instead of reading grantResults, so all three
            // must now be granted; otherwise only a dialog is shown.
            if (hasPermissions()) {
                init()
            } else {
                showDialogWithDefaults(
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_beacon_perm)
                )
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        try {
            // A binder of any other type throws here; the catch below prints it and `service`
            // keeps its previous value.
            val binder = iBinder as BeaconService.BeaconBinder
            val beaconService = binder.service
            service = beaconService
            if (beaconService != null) {
                val beaconScanner = beaconService.beaconScanner
                if (beaconScanner != null) {
                    // Publishing the state feeds stateLiveData, which is observed in onCreate. An
                    // ON state calls init() again, and because `bound` is already true it starts
                    // the scan instead of binding.
                    SessionManager.instance.setState(beaconScanner.getBluetoothState(beaconService))
                }
            }
            // Runs whether or not a scanner was found, as long as the service reference is
            // non-null.
            service?.startScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the connection and schedules a fresh bind, since the system dropped the service.
     */
    override fun onServiceDisconnected(componentName: ComponentName?) {
        // Once the screen is destroyed there is nothing to bind again.
        if (isDestroyed) return
        try {
            service = null
            bound = false
            // Unbinding first lets the delayed bindService start a new connection rather than
            // reuse the dropped one.
            unbindService(this)

            // Try to bind to the beacon service again after a short delay
            rebindTimer?.cancel()
            // Non-daemon timer; its task runs on the timer's own thread after 5000 ms, not on the
            // main thread.
            rebindTimer = Timer("bindingBeacon", false)
            rebindTimer?.schedule(object : TimerTask() {
                override fun run() {
                    bindBeaconService()
                }
            }, 5000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; if bindService throws, the
     * exception is swallowed and `bound` stays false.
     */
    private fun bindBeaconService() {
        try {
            bindService(
                Intent(this, BeaconService::class.java),
                this, Context.BIND_AUTO_CREATE
            )
            bound = true
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before unbinding so no rebind can fire after the screen is gone.
        rebindTimer?.cancel()
        rebindTimer = null
        // Unbinds only when a bind was recorded, and ignores any exception from unbindService.
        if (bound) {
            try {
                unbindService(this)
            } catch (e: Exception) {
            }
            bound = false
        }
        super.onDestroy()
    }

    private fun onNavigationClick(v: View) {
        supportFinishAfterTransition()
    }

    fun showLoading(show: Boolean) {
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A null value counts as not loading and hides the spinner.
     */
    private fun onLoadingChanged(loading: Boolean?) {
        if (loading == true) {
            showLoading(true)
        } else {
            showLoading(false)
        }
    }

    /**
     * Power-on runs init, which binds or rescans; null and any other state leave the screen
     * unchanged.
     */
    private fun onBluetoothStateChanged(state: BluetoothState?) {
        when (state) {
            BluetoothState.BluetoothStatePowerOn -> init()
            BluetoothState.BluetoothStatePowerOff -> {
                showLoading(false)
                vPermission.visibility = View.GONE
                vBluetoothOff.visibility = View.VISIBLE
                vBluetoothNotSupported.visibility = View.GONE
                vListBeacon.visibility = View.GONE
                vBtnBluetoothOff.visibility = View.VISIBLE

                vBtnBluetoothOff.setOnClickListener(::onEnableBluetoothClick)
            }
            BluetoothState.BluetoothStateNotSupported -> {
                showNotSupported()
            }
            else -> {}
        }
    }

    /**
     * Only asks the adapter to turn on; the list appears when stateLiveData later reports power-on
     * and init runs. With no adapter the label changes but nothing else happens.
     */
    private fun onEnableBluetoothClick(v: View) {
        showInfoDialog()
        showLoading(true)
        vBtnBluetoothOff.visibility = View.GONE
        vLblBluetoothOff.text = getString(R.string.lbl_turning_on_bl)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter?.enable()
    }

    /**
     * Called from onCreate, the permission result, every power-on state and the connection
     * callback, so it must tolerate repeats; each call also registers onBeaconsLoaded on
     * observeBeacons() again.
     */
    fun init() {
        if (hasPermissions()) {
            val adapter = BluetoothAdapter.getDefaultAdapter()

            if (adapter != null) {
                if (!bound) {
                    bindBeaconService()
                } else {
                    service?.startScan()
                }
            } else {
                // A device with no adapter gets the not-supported panel, but the beacon list is
                // still observed below.
                showNotSupported()
            }

            _vm.observeBeacons().observe(this, ::onBeaconsLoaded)
        } else {
            showLoading(false)
            vPermission.visibility = View.VISIBLE
            vBluetoothOff.visibility = View.GONE
            vBluetoothNotSupported.visibility = View.GONE
            vListBeacon.visibility = View.GONE

            vBtnPerm.setOnClickListener(::onPermissionButtonClick)
        }
    }

    private fun onPermissionButtonClick(v: View) {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
    }

    /**
     * A null list leaves whichever panel is showing; each non-null emission builds a new layout
     * manager and adapter, so rows are rebound from scratch.
     */
    private fun onBeaconsLoaded(beacons: List<Beacon>?) {
        if (beacons != null) {
            showLoading(false)
            vPermission.visibility = View.GONE
            vBluetoothOff.visibility = View.GONE
            vBluetoothNotSupported.visibility = View.GONE
            vListBeacon.visibility = View.VISIBLE

            vListBeacon.layoutManager = LinearLayoutManager(
                this@BeaconActivity,
                LinearLayoutManager.VERTICAL,
                false
            )

            vListBeacon.adapter = BeaconAdapter(this, beacons, _vm, {})
        }
    }

    fun showNotSupported() {
        showLoading(false)
        vPermission.visibility = View.GONE
        vBluetoothOff.visibility = View.GONE
        vBluetoothNotSupported.visibility = View.VISIBLE
        vListBeacon.visibility = View.GONE

        vBtnNotSupport.setOnClickListener(::onNotSupportedClick)
    }

    private fun onNotSupportedClick(v: View) {
        supportFinishAfterTransition()
    }

    /**
     * Stops at the first permission not granted.
     */
    fun hasPermissions(): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * Each bound row observes its beacon's store by storeId and stops observing when the row is
     * recycled.
     */
    class BeaconAdapter(
        val ctx: Context,
        val beacons: List<Beacon>,
        val _vm: BeaconViewModel,
        val callback: () -> Unit
    ) : RecyclerView.Adapter<BeaconViewHolder>() {
        override fun getItemCount(): Int {
            return beacons.size
        }

        override fun onBindViewHolder(holder: BeaconViewHolder, position: Int) {
            val beacon = beacons[position]
            holder.beacon = beacon

            // observeForever is not tied to any lifecycle; onViewRecycled removes the observer by
            // calling observeStore again with the same storeId.
            holder._vm.observeStore(beacon.storeId)
                .observeForever(holder.beaconObserver)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeaconViewHolder {
            return BeaconViewHolder(
                ctx,
                LayoutInflater.from(parent.context).inflate(R.layout.row_beacon_store, parent, false),
                _vm,
                callback
            )
        }

        override fun onViewRecycled(holder: BeaconViewHolder) {
            // Still the beacon from the last bind, so the same storeId is used for removal.
            val beacon = holder.beacon

            if (beacon != null) {
                holder._vm.observeStore(beacon.storeId)
                    .removeObserver(holder.beaconObserver)
            }
        }
    }

    class BeaconViewHolder(
        val ctx: Context,
        override val containerView: View,
        val _vm: BeaconViewModel,
        val callback: () -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        var beacon: Beacon? = null

        /**
         * SUCCESS with data fills the banner and name; SUCCESS with null data only hides the
         * spinner; ERROR shows an error text; LOADING shows the spinner; a null response is
         * ignored.
         */
        val beaconObserver = Observer<ApiResponse2<Store>> { store ->
            when (store?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    containerView.vRowProgress.visibility = View.GONE
                    val b = store.data
                    if (b != null) {
                        containerView.vStoreBanner.loadImageWithOptions(ctx, b.banner)
                        containerView.vStoreName.text = b.name
                        // The row becomes clickable only once its store has loaded.
                        containerView.setOnClickListener { v ->
                            onBannerClick(v)
                        }
                    }
                }

                ApiResponse2.Status2.ERROR -> {
                    containerView.vRowProgress.visibility = View.GONE
                    containerView.vStoreName.text = ctx.getString(R.string.info_error_store_get)
                }

                ApiResponse2.Status2.LOADING -> {
                    containerView.vRowProgress.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        fun onBannerClick(v: View) {
        }
    }
}
