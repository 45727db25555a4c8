/*
 * Holds one process-wide BLE scan setup and routes its results to the app's scan callback.
 * getInstance creates the single instance on first use and keeps the application context. Callers
 * set scanner, scanFilters and callback on the public fields, and scanSettings asks for
 * low-latency scanning. scanCallback feeds single results and each item of a batch into onResult,
 * which builds a ScanResultTask from the device, the RSSI and the raw advertisement bytes and runs
 * it.
 */
package app.ble.scan;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import app.ble.ScanCallbackImpl;
import app.ble.ScanResultTask;
import ble.listener.ConnectionMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the LE scanner, its filters and settings; each scan result is handed to the scanner set in
 * callback through a ScanResultTask.
 */
public class BleScanner {

    public static BleScanner instance;
    public static Context appContext;

    public BluetoothLeScanner scanner;
    public List<ScanFilter> scanFilters = new ArrayList<>();
    public ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();
    public ConnectionMarker callback;

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }
    };

    private void onResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        // A result is dropped when callback is null or not a ScanCallbackImpl, or when the result
        // has no scan record.
        if (!(callback instanceof ScanCallbackImpl) || record == null) {
            return;
        }
        // run() is called directly, so the task runs on the thread that delivered the scan result,
        // not on a new thread.
        new ScanResultTask((ScanCallbackImpl) callback, result.getDevice(), result.getRssi(), record.getBytes()).run();
    }

    /**
     * It is synchronized, so two first calls cannot create two instances; later calls ignore their
     * context argument.
     */
    public static synchronized BleScanner getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanner();
            // The static field keeps the application context rather than the caller's context.
            appContext = context.getApplicationContext();
        }
        return instance;
    }
}
