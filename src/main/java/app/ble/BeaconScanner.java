/*
 * Keeps one shared scanner that starts and stops BLE scanning, reports whether Bluetooth LE is
 * supported and powered, and holds the bound ConnectService. Each raw advertisement reaches the
 * handler as a DeviceFoundTask, either straight from leScanCallback or through ScanResultTask.
 * That task updates the static devices list and address map and, while scanning is true, passes
 * the whole list to the FramesListener. getInstance must run before startScan, stopScan or unbind,
 * because they use the static context it stores.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import ble.listener.BluetoothStateListener;
import ble.listener.ConnectionMarker;
import ble.listener.FramesListener;
import ble.model.BluetoothState;
import app.ble.scan.BleScanner;

import com.melrelix.beaconplus.sdk.ConnectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BeaconScanner extends Observable {

    public static BeaconScanner instance = null;

    /**
     * Built together with the scanner, so it posts to the Looper of the thread that first calls
     * getInstance, and every DeviceFoundTask runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Shared with DeviceFoundTask. The list keeps devices in first-seen order and is what
     * listeners receive, while the map finds the same BeaconState object by MAC address.
     */
    public static ArrayList<BeaconState> devices = new ArrayList<>();
    public static HashMap<String, BeaconState> devicesByAddress = new HashMap<>();

    public FramesListener listener;
    public BluetoothStateListener scanObserver;

    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Only hands the raw result to the handler; classification and the list update happen
            // later in DeviceFoundTask.
            handler.post(new DeviceFoundTask(BeaconScanner.this, device, scanRecord, rssi));
        }
    };

    public ConnectionMarker scanCallback = new ScanCallbackImpl(this);

    public void startScan() {
        // Set before the scan starts, so DeviceFoundTask notifies the listener as soon as results
        // arrive.
        this.scanning = true;
        BleScanner scanner = BleScanner.getInstance(context);
        // A new LE scanner is fetched on every call; Android returns null while the adapter is
        // off, and then no scan starts although scanning stays true.
        scanner.scanner = ((BluetoothManager) BleScanner.appContext.getSystemService("bluetooth")).getAdapter().getBluetoothLeScanner();
        if (scanner.scanner != null) {
            scanner.scanner.startScan(scanner.scanFilters, scanner.scanSettings, scanner.scanCallback);
        }
        scanner.callback = this.scanCallback;
    }

    public void stopScan() {
        // Cleared before the null check, so even when there is no scan to stop, later
        // DeviceFoundTask runs stop calling the listener.
        this.scanning = false;
        BleScanner scanner = BleScanner.getInstance(context);
        if (scanner.scanner == null || scanner.scanCallback == null) {
            return;
        }
        scanner.scanner.stopScan(scanner.scanCallback);
    }

    public static Context context;
    /**
     * Only the call that creates the scanner stores its context; later calls return the existing
     * scanner and ignore the context they pass.
     */
    public static BeaconScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (BeaconScanner.class) {
                if (instance == null) {
                    instance = new BeaconScanner();
                    BeaconScanner.context = context;
                }
            }
        }
        return instance;
    }

    /**
     * Creates the shared scanner with this context if it does not exist yet.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Checked in order: a device without the BLE hardware feature gives NotSupported, a missing or
     * disabled adapter gives PowerOff, and anything else gives PowerOn.
     */
    public BluetoothState getBluetoothState(Context context) {
        boolean hasBleFeature = context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        if (!hasBleFeature) {
            return BluetoothState.BluetoothStateNotSupported;
        }
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return BluetoothState.BluetoothStatePowerOff;
        }
        return BluetoothState.BluetoothStatePowerOn;
    }

    public boolean scanning;
    public ConnectService connectService;
    public ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ConnectService.LocalBinder serviceBinder = (ConnectService.LocalBinder) binder;
            // Keeps the bound service so that unbind can tell a binding exists; the disconnect
            // callback leaves this field set.
            connectService = serviceBinder.service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void unbind() {
        // Skips unbinding when onServiceConnected has never stored a service.
        if (connectService != null) {
            context.unbindService(serviceConnection);
        }
    }
}
