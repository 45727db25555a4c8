/*
 * Android service, both bound and started, that scans for BLE beacons and records each new one
 * with the store it belongs to. startScanning runs on every bind or start. It makes this object
 * the shared BeaconScanner's frame listener and Bluetooth-state observer, then scans if Bluetooth
 * is on. onFrames filters incoming frames and starts a StoreInfoResource lookup for each unseen
 * major value; handleDeviceResult saves successful lookups to the beacon DAO and the in-memory
 * list. The three lists act as caches for one session; resetDevices empties them and the DAO on
 * unbind and when Bluetooth powers off.
 */
package net.velrolia.ewallet.beacon

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.ble.BeaconScanner
import app.ble.BeaconState
import ble.frame.UidBeaconFrame
import ble.listener.BluetoothStateListener
import ble.listener.FramesListener
import ble.model.BluetoothState
import app.core.AppExecutors
import app.core.SessionManager
import app.ewallet.repository.BeaconRepository
import app.ewallet.repository.StoreInfoResource
import app.ewallet.repository.TransactionRepository
import app.model.Beacon
import app.model.Store
import app.net.model.ApiResponse2
import com.melrelix.beaconplus.sdk.ConnectService
import net.velrolia.ewallet.App

class BeaconService : Service(), FramesListener {

    /**
     * Set by startScanning and null until the first bind or start, which is why the calls on it
     * below are null-safe.
     */
    var beaconScanner: BeaconScanner? = null

    /**
     * Rebuilt on every startScanning; writes through its beaconDao go to its diskIO executor.
     */
    private var beaconUploader: BeaconRepository? = null

    private var beaconSearcher: TransactionRepository? = null

    private val binder = BeaconBinder()

    /**
     * Uuids whose store lookup returned ERROR; onFrames skips them until resetDevices empties the
     * list.
     */
    private val failedLookupUuids = arrayListOf<String>()
    /**
     * Uuids already handled, so each uuid is processed once per session whatever its lookup
     * result.
     */
    private val seenUuids = arrayListOf<String>()
    /**
     * Beacons saved during this session; onFrames checks them next to the DAO rows, so a major
     * counts as known even before the disk insert has run.
     */
    private val beacons = ArrayList<Beacon>()

    inner class BeaconBinder : Binder() {
        // Lets a client bound in the same process call startScan, stopScanning or resetDevices
        // directly on this instance.
        val service: BeaconService get() = this@BeaconService
    }

    fun resetDevices() {
        failedLookupUuids.clear()
        seenUuids.clear()
        beacons.clear()
        // The DAO clear runs on the disk executor, so the lists are empty at once but the table
        // only later; the clear is skipped when startScanning has never run.
        beaconUploader?.let { uploader ->
            uploader.appExecutors.diskIO.execute { uploader.beaconDao.clear() }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        startScanning()

        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startScanning()
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again with a null intent and restarts scanning.
        return START_STICKY
    }

    /**
     * Every bind or start builds fresh repositories, binds ConnectService again and starts the
     * scan. The scanner itself is shared through getInstance.
     */
    private fun startScanning() {
        beaconUploader = BeaconRepository(App.instance, AppExecutors.instance)
        beaconSearcher = TransactionRepository(App.instance, AppExecutors.instance)

        val beacon =  BeaconScanner.getInstance(this)
        beacon.listener = this
        beacon.scanObserver = BluetoothStateListener { onBluetoothStateChanged(beacon, this, it) }

        val state = beacon.getBluetoothState(this)
        // Publishes the current Bluetooth state before any change event arrives.
        SessionManager.instance.setState(state)

        val intent = Intent(BeaconScanner.context, ConnectService::class.java)
        // BIND_AUTO_CREATE creates ConnectService if it is not running; the connection object
        // belongs to the shared scanner.
        BeaconScanner.context.bindService(intent, beacon.serviceConnection, Context.BIND_AUTO_CREATE)
        beaconScanner = beacon
        startScan()
    }

    fun startScan() {
        // A scan starts only when Bluetooth reports powered on; otherwise nothing happens and
        // isScanning keeps its old value.
        if (beaconScanner?.getBluetoothState(this) == BluetoothState.BluetoothStatePowerOn) {
            try {
                beaconScanner?.startScan()
                // postValue can be called from any thread, and observers get the value later on
                // the main thread.
                SessionManager.instance.isScanning.postValue(true)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Stops a running scan; isScanning is cleared either way.
     */
    fun stopScanning() {
        try {
            beaconScanner?.stopScan()
        } catch (e: Exception) { e.printStackTrace() }
        SessionManager.instance.isScanning.postValue(false)
    }

    override fun onUnbind(intent: Intent): Boolean {
        try {
            resetDevices()
            // resetDevices runs before the scanner unbinds, so the next bind begins with empty
            // caches; an exception from either call is only printed.
            beaconScanner?.unbind()
        } catch (e: Exception) { e.printStackTrace() }
        return super.onUnbind(intent)
    }

    /**
     * A null list is ignored, and each peripheral contributes at most its first frame of the
     * matching type.
     */
    override fun onFrames(list: List<BeaconState>?) {
        if (list != null) {
            for (peripheral in list) {
                // Only frames whose type has ordinal 10 carry the uuid/major/minor data used below.
                val newDeviceFrame = peripheral.frameParser.frames.find { it.frameType?.ordinal == 10 } as UidBeaconFrame? ?: continue

                // Major 0 is skipped; a negative major still marks the uuid as seen below but
                // fails the > 0 check, so it is never looked up.
                if (newDeviceFrame.major != 0) {
                    // The uuid is recorded before any lookup, so the same frame reported by later
                    // scans is dropped here.
                    if (null != newDeviceFrame.uuid && !seenUuids.contains(newDeviceFrame.uuid)) {
                        seenUuids.add(newDeviceFrame.uuid!!)
                    } else {
                        continue
                    }

                    val newDeviceSerialNumber = newDeviceFrame.uuid ?: continue

                    if (!failedLookupUuids.contains(newDeviceSerialNumber)) {
                        if (newDeviceFrame.major > 0) {
                            var storeExists = false

                            // beaconDao.get() runs on the thread that delivers frames, not on the
                            // disk executor; a match with any DAO row or in-session beacon marks
                            // the major as known.
                            beaconUploader?.beaconDao?.get()?.let {
                                for (device in it) {
                                    if (newDeviceFrame.major == device.major) {
                                        storeExists = true
                                    }
                                }
                            }
                            for (device in beacons) {
                                if (newDeviceFrame.major == device.major) {
                                    storeExists = true
                                }
                            }

                            // Beacons are added only on SUCCESS, so two uuids sharing a major that
                            // arrive before the first lookup finishes each start their own lookup.
                            if (!storeExists ) {
                                // For major 12 the id is "C:000001:12".
                                val storeId = "C:000001:" + newDeviceFrame.major
                                seenUuids.add(newDeviceSerialNumber)

                                // With no repository the frame is skipped, but its uuid stays in
                                // seenUuids, so it is not retried this session.
                                val searcher = beaconSearcher ?: continue
                                val beaconAddResource = StoreInfoResource(searcher, storeId, searcher.appExecutors)
                                val beaconAddResult = beaconAddResource.result ?: continue

                                beaconAddResult.observeForever {
                                    handleDeviceResult(storeId, newDeviceFrame, peripheral, this, it)
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * SUCCESS saves the beacon to the DAO and to beacons, so later frames with the same major
         * are treated as known. ERROR adds the uuid to failedLookupUuids. LOADING and null do
         * nothing.
         */
        private fun handleDeviceResult(storeId: String, newDeviceFrame: UidBeaconFrame, peripheral: BeaconState, service: BeaconService, it: ApiResponse2<Store>?) {
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // Rssi, battery and MAC address are read from the peripheral's parser when the
                    // result arrives, not when the frame was seen.
                    val newDevice = Beacon(
                        storeId,
                        newDeviceFrame.uuid,
                        newDeviceFrame.major,
                        newDeviceFrame.minor,
                        peripheral.frameParser.rssi,
                        peripheral.frameParser.battery,
                        peripheral.frameParser.macAddress,
                        newDeviceFrame.txPower
                    )

                    // The insert is queued on the disk executor while the in-memory add happens at
                    // once, so beacons covers the gap until the row exists.
                    service.beaconUploader?.let { uploader ->
                        uploader.appExecutors.diskIO.execute { uploader.beaconDao.insert(newDevice) }
                    }
                    service.beacons.add(newDevice)
                }
                ApiResponse2.Status2.ERROR -> {
                    service.failedLookupUuids.add(newDeviceFrame.uuid)
                }
                ApiResponse2.Status2.LOADING, null -> {
                }
            }
        }

        private fun onBluetoothStateChanged(beaconScaner: BeaconScanner, service: BeaconService, blueToothState: BluetoothState) {
            if (blueToothState == BluetoothState.BluetoothStatePowerOff) {
                // Power-off clears the scanner's shared device maps and this service's caches, so
                // once power returns every beacon is handled as new.
                BeaconScanner.devices.clear()
                BeaconScanner.devicesByAddress.clear()
                service.resetDevices()
            }
            // Every state, power-off included, is published to SessionManager.
            SessionManager.instance.setState(blueToothState)
        }
    }
}
