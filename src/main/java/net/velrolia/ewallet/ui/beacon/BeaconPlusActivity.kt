/*
 * onCreate binds BeaconService, or asks for location permission first, and observes the stored
 * beacons through _vm.transactionDao. Each new storeId is looked up once with
 * loadTransactionByCode, and each successful lookup appends to the stores list that StoreAdapter
 * shows. A 15-second timer is restarted by every search and cancelled by the first store found; if
 * it fires, the no-store view appears. onDestroy cancels the timer, stops the scan and unbinds.
 */
package net.velrolia.ewallet.ui.beacon

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beacon.ui.BeaconHideViewsAction
import app.beacon.ui.BeaconStoreSelectedAction
import app.beacon.ui.BuzzCallbackImpl
import app.beacon.ui.SelectStoreFromBeaconAction
import app.model.Beacon
import app.model.Event
import app.model.response.ResQrPoint
import app.model.response.StoreInfo
import app.more.TransactionViewModel
import app.net.model.ApiResponse2
import app.network.request.StorePointRequest
import app.ui.LockScreenActivity
import app.ui.dialog.StorePointDialog
import app.util.loadImageWithOptions
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.beacon.BeaconService

/**
 * Finds the stores around the user by their beacons: BeaconService scans and stores each beacon
 * whose store it could look up; this screen lists those stores. Picking a store asks for its
 * table (point), then opens its catalogue, or, in buzz mode, sends a message to its staff.
 */
class BeaconPlusActivity : LockScreenActivity(), ServiceConnection {

    /**
     * onCreate sets _vm, and the companion helpers read it, so those helpers work only after
     * onCreate has run.
     */
    lateinit var _vm: TransactionViewModel
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /** True when the screen was opened to call the staff rather than to order. */
    var isBuzz = false

    /** Counts the searches whose views were hidden because stores were found. */
    var searchState = 0

    /**
     * This is set only while the service is connected. Null means a search must bind rather than
     * restart the scan.
     */
    private var service: BeaconService? = null
    /**
     * Records that bindService succeeded so onDestroy unbinds once. It stays true across later
     * searches.
     */
    private var serviceBound = false
    /**
     * StoreAdapter holds this same list object. Items are only appended, and each append is
     * reported with notifyItemInserted.
     */
    private val stores = arrayListOf<StoreInfo>()
    /**
     * Holds the store IDs already requested, so a beacon seen again starts no second lookup. An ID
     * stays here even if its lookup fails, so a failed store is not retried while the screen
     * lives.
     */
    private val storeIds = hashSetOf<String>()
    /**
     * Handler() binds to the looper of the thread that constructs the activity, so noStoreTask
     * runs there.
     */
    private val handler = Handler()
    private val noStoreTask = Runnable { showNoStore() }

    private val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    private val permissionRequestCode = 131

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beacon_plus)
        isBuzz = intent.getBooleanExtra("isBuzz", false)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        _vm = ViewModelProviders.of(this).get(TransactionViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.vToolbar)
        toolbar.title = getString(if (isBuzz) R.string.lbl_buzz_title else R.string.lbl_nearby_store)
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }

        findViewById<RecyclerView>(R.id.vListStore).apply {
            layoutManager = LinearLayoutManager(this@BeaconPlusActivity)
            // The adapter shares the stores list, so stores added later appear without a new
            // adapter.
            adapter = StoreAdapter(stores, BeaconStoreSelectedAction(this@BeaconPlusActivity))
        }
        findViewById<View>(R.id.vBtnSearchAgain).setOnClickListener { startSearch() }

        // Every change to the stored beacons re-delivers the whole list; onBeaconsFound skips the
        // stores it has already requested.
        _vm.transactionDao.observeAll().observe(this) { onBeaconsFound(it) }

        // Both coarse and fine location must be granted before scanning. Otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (hasPermissions()) {
            startSearch()
        } else {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // A refused permission shows the no-store view at once instead of waiting for the
            // timeout.
            if (hasPermissions()) startSearch() else showNoStore()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun hasPermissions() = permissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the searching view, starts the scan and shows "no store" if nothing is found in time.
     */
    private fun startSearch() {
        findViewById<RelativeLayout>(R.id.lytNoStore).visibility = View.GONE
        // On a repeat search with stores already listed, the searching view stays hidden and the
        // list remains.
        findViewById<RelativeLayout>(R.id.lytSearch).visibility = if (stores.isEmpty()) View.VISIBLE else View.GONE
        val bound = service
        if (bound == null) {
            // With no connected service, the search binds. BIND_AUTO_CREATE creates the service,
            // and onServiceConnected starts the scan. OR-ing keeps serviceBound true when an
            // earlier bind succeeded and this one fails.
            serviceBound = bindService(Intent(this, BeaconService::class.java), this, Context.BIND_AUTO_CREATE) || serviceBound
        } else {
            bound.startScan()
        }
        // Removing the pending timer first keeps a single timeout, counted from the latest search.
        // For example, pressing Search again at 10 s moves the no-store view from 15 s to 25 s.
        handler.removeCallbacks(noStoreTask)
        handler.postDelayed(noStoreTask, SEARCH_TIMEOUT)
    }

    private fun showNoStore() {
        // Once any store is listed, the timeout leaves the screen as it is.
        if (stores.isEmpty()) {
            findViewById<RelativeLayout>(R.id.lytSearch).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lytNoStore).visibility = View.VISIBLE
        }
    }

    /**
     * Each beacon stored by BeaconService names a store; every store is looked up once.
     */
    private fun onBeaconsFound(beacons: List<Beacon>?) {
        beacons ?: return
        for (beacon in beacons) {
            // add returns false for an ID already in the set, so each store is looked up at most
            // once.
            if (storeIds.add(beacon.storeId)) {
                _vm.loadTransactionByCode(beacon.storeId).observe(this) { onStoreLoaded(it) }
            }
        }
    }

    private fun onStoreLoaded(response: ApiResponse2<StoreInfo>?) {
        // Loading and error responses are dropped. Only a success that carries data adds a store.
        if (response?.status != ApiResponse2.Status2.SUCCESS) return
        val store = response.data ?: return
        // A store already present, compared by id, is not listed twice.
        if (stores.any { it.id == store.id }) return
        // The first store cancels the timeout and hides the searching views; later stores only
        // append.
        if (stores.isEmpty()) {
            handler.removeCallbacks(noStoreTask)
            BeaconHideViewsAction(this).invoke()
        }
        stores.add(store)
        // stores.size - 1 is the index just appended; for example, the third store is inserted at
        // position 2.
        findViewById<RecyclerView>(R.id.vListStore).adapter?.notifyItemInserted(stores.size - 1)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A binder of any other type is ignored and leaves service null.
        val beaconService = (binder as? BeaconService.BeaconBinder)?.service ?: return
        service = beaconService
        beaconService.startScan()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // After the connection is lost, the next search binds again because service is null.
        service = null
    }

    override fun onDestroy() {
        handler.removeCallbacks(noStoreTask)
        service?.stopScanning()
        // unbindService throws IllegalArgumentException for a connection that is not bound, so it
        // runs only after a successful bind.
        if (serviceBound) {
            unbindService(this)
            serviceBound = false
        }
        service = null
        super.onDestroy()
    }

    class StoreAdapter(
        private val stores: List<StoreInfo>,
        private val onSelected: (StoreInfo) -> Unit
    ) : RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {

        class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoreViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_beacon_plus_store, parent, false)
        )

        override fun getItemCount() = stores.size

        override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
            val store = stores[position]
            holder.itemView.findViewById<TextView>(R.id.vStoreName).text = store.store.storeName
            holder.itemView.findViewById<TextView>(R.id.vStoreAddress).text = store.store.storeAddress
            holder.itemView.findViewById<ImageView>(R.id.vStoreBanner).loadImageWithOptions(
                holder.itemView.context, store.store.storeBanner,
                false, null, R.drawable.store_empty, R.drawable.store_empty
            )
            // A tap passes the store to the action given to the adapter, which onCreate sets to
            // BeaconStoreSelectedAction.
            holder.itemView.setOnClickListener { onSelected(store) }
        }
    }

    companion object {
        /**
         * The no-store view appears 15 000 ms after the latest search if no store has been found
         * by then.
         */
        private const val SEARCH_TIMEOUT = 15000L

        fun start(context: Context, isBuzz: Boolean) {
            context.startActivity(Intent(context, BeaconPlusActivity::class.java).putExtra("isBuzz", isBuzz))
        }

        /**
         * Asks which table (point) of the store the user is at; the choice goes to
         * SelectStoreFromBeaconAction.
         */
        fun showStorePointDialog(activity: BeaconPlusActivity, store: StoreInfo) {
            val dialog = StorePointDialog()
            dialog.arguments = Bundle().apply {
                // The store travels through putSerializable, so StoreInfo has to be Serializable.
                putSerializable("resStoreInfo", store)
                putBoolean("isBuzz", activity.isBuzz)
            }
            dialog.callback = SelectStoreFromBeaconAction(activity, store)
            dialog.show(activity.supportFragmentManager, "StorePointDialog")
        }

        /**
         * Sends the message to the staff at the store's point ("buzz").
         */
        fun sendBuzz(activity: BeaconPlusActivity, point: ResQrPoint, store: StoreInfo, message: String) {
            // The point and store ids are sent as strings; merchantId and the message are passed
            // as they are.
            val request = StorePointRequest(point.pointId.toString(), store.store.id.toString(), store.merchantId, message)
            val callback = BuzzCallbackImpl(activity)
            // Each call observes a new LiveData with the activity as owner, so every buzz gets its
            // own observer and its own result.
            activity._vm.transactionRepository.getBuzz(request).observe(activity) {
                when (it?.status) {
                    // A success is wrapped in an Event that is already marked handled and carries
                    // the response data.
                    ApiResponse2.Status2.SUCCESS -> callback.onSuccess(Event().apply {
                        handled = true
                        content = it.data
                    })
                    // Other statuses, such as loading, are ignored; only a success or an error
                    // reaches the callback.
                    ApiResponse2.Status2.ERROR -> callback.onError(it.message)
                    else -> {}
                }
            }
        }
    }
}
