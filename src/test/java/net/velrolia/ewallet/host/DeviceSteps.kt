package net.velrolia.ewallet.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import com.melrelix.beaconplus.sdk.ConnectService
import net.velrolia.ewallet.beacon.BeaconService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.util.UUID

// The device's part for the start command and the tests: a location fix, Bluetooth, a BLE advertisement,
// and a tap on a button inside the list row that shows a text.

/** Location on, and a fix at this point from the GPS and network providers (the platform LocationManager's shadow). */
fun AppHost.location(lat: Double, lng: Double) = apply {
    val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val shadow = shadowOf(lm)
    shadow.setLocationEnabled(true)
    listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { provider ->
        shadow.setProviderEnabled(provider, true)
        shadow.simulateLocation(Location(provider).apply {
            latitude = lat; longitude = lng; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }
    settle()
}

/**
 * The device has Bluetooth LE, switched on (or off). The platform's part in binding the app's beacon services is
 * played here too: Robolectric hands a bound client only the binder it is given, so each service is created and
 * its own onBind answers.
 */
fun AppHost.bluetooth(on: Boolean) = apply {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setEnabled(on)
    listOf(ConnectService::class.java, BeaconService::class.java).forEach { cls ->
        val intent = Intent(app, cls)
        val service = Robolectric.buildService(cls, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), service.onBind(intent))
    }
    settle(500)
}

/** The scan record of an iBeacon advertisement: flags, then Apple's manufacturer data 4C 00 02 15 uuid major minor power. */
fun iBeaconRecord(uuid: String, major: Int, minor: Int, power: Int = -59): ByteArray {
    val id = UUID.fromString(uuid)
    val data = ByteBuffer.allocate(25).put(0x4C).put(0x00).put(0x02).put(0x15)
        .putLong(id.mostSignificantBits).putLong(id.leastSignificantBits)
        .putShort(major.toShort()).putShort(minor.toShort()).put(power.toByte()).array()
    return byteArrayOf(2, 0x01, 0x06, (data.size + 1).toByte(), 0xFF.toByte()) + data
}

/** Delivers one advertisement from the device at this address to every scan the app started (the Bluetooth LE scanner's shadow). */
fun AppHost.advertise(address: String, record: ByteArray, rssi: Int = -60) = apply {
    val app = RuntimeEnvironment.getApplication()
    val adapter: BluetoothAdapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val scanRecord = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
        ClassParameter.from(ByteArray::class.java, record))
    @Suppress("DEPRECATION")
    val result = ScanResult(adapter.getRemoteDevice(address), scanRecord, rssi, SystemClock.elapsedRealtimeNanos())
    val callbacks = adapter.bluetoothLeScanner?.let { shadowOf(it).scanCallbacks }.orEmpty()
    require(callbacks.isNotEmpty()) { "no BLE scan is running" }
    callbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    settle()
}

/** Taps the shown view with text [button] inside the nearest container that also shows [row] (a list row's own button). */
fun AppHost.tapIn(row: String, button: String) = apply {
    val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView } +
        listOfNotNull(current?.window?.decorView)
    val label = roots.asSequence().mapNotNull { findText(it, row) }.firstOrNull()
        ?: error("no shown text \"$row\" on ${current?.javaClass?.name}")
    var box: View? = label
    var target: View? = null
    while (box != null && target == null) {
        target = findText(box, button)
        box = box.parent as? View
    }
    var v = target ?: error("no \"$button\" near \"$row\"")
    while (!v.isClickable && v.parent is View) v = v.parent as View
    v.performClick()
    settle()
}

/** The steps these add to the start command: location:lat,lng; bluetooth:on|off; beacon:address,uuid,major,minor;
 * tapin:row=button; open:.ui.beacon.BeaconPlusActivity (an activity no menu opens). */
fun AppHost.deviceStep(name: String, arg: String): Boolean {
    when (name) {
        "location" -> arg.split(',').let { location(it[0].toDouble(), it[1].toDouble()) }
        "bluetooth" -> bluetooth(arg != "off")
        "beacon" -> arg.split(',').let { advertise(it[0], iBeaconRecord(it[1], it[2].toInt(), it[3].toInt())) }
        "tapin" -> tapIn(arg.substringBefore('='), arg.substringAfter('='))
        "open" -> launch(if (arg.startsWith(".")) "net.velrolia.ewallet$arg" else arg)
        else -> return false
    }
    return true
}
