/*
 * Holds the per-connection command state for a device. Commands wait in callbackQueue as
 * ResultListeners, and each reply notification removes the oldest one, so callbacks must be queued
 * in the same order as their commands. If a reply does not come, timeoutTask fails that oldest
 * callback. notifyListener also turns sensor notifications into SensorReading objects for
 * dataListener and reports one kind of reply to resultListener.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import ble.event.DeviceEvent;
import ble.frame.Frame;
import ble.listener.CompletionListener;
import ble.listener.DataListener;
import ble.listener.ResultListener;
import ble.listener.SyncListener;
import ble.sensor.SensorReading;
import ble.sensor.SensorStub;
import sdk.beacon.ble.gatt.FeatureInfo;
import sdk.beacon.ble.gatt.trigger.TriggerData;
import app.ble.util.BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class GattSession {

    public byte[] buffer = new byte[16];
    public boolean busy;
    public BluetoothGatt gatt;
    public Handler handler;
    public boolean waiting;
    public boolean flag;
    public HashMap<String, String> namesByAddress = new HashMap<>();
    public DataListener dataListener;
    public CompletionListener resultListener;
    public ResponseData response;
    public LinkedList<SensorStub> writeQueue = new LinkedList<>();
    public LinkedList<ResultListener> callbackQueue = new LinkedList<>();
    public ArrayList<Frame> pendingRequests;
    public int notifyCount;
    /** Session key (AES-128): bytes 0..7 from the device's validation data, 8..15 the nonce. */
    public byte[] key = new byte[16];
    public HashMap<String, String> deviceInfo = new HashMap<>();
    public FeatureInfo featureInfo;
    public ArrayList<Frame> frames = new ArrayList<>();
    public ArrayList<TriggerData> triggers = new ArrayList<>();

    public GattSession() {
        new ArrayList<>();
        // A Handler built here is tied to the constructing thread's Looper, so timeoutTask runs on
        // that thread.
        handler = new Handler();
    }

    /**
     * Fires when a command reply is late: it clears both flags and fails the oldest queued
     * callback with code 62008. It needs a queued callback, because LinkedList.removeFirst throws
     * NoSuchElementException on an empty list.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            busy = false;
            waiting = false;
            ResultListener callback = callbackQueue.removeFirst();
            DeviceEvent error = new DeviceEvent(62008, "Timeout");
            if (callback != null) {
                callback.onResult(false, error);
            }
        }
    };

    /**
     * Cancels the timeout only while a command is marked busy or waiting, then hands back the
     * oldest callback; the caller reports the result to it.
     */
    public ResultListener takeCallback() {
        if (this.busy || this.waiting) {
            this.busy = false;
            this.waiting = false;
            handler.removeCallbacks(timeoutTask);
        }
        return this.callbackQueue.removeFirst();
    }

    public SyncListener notifyListener = new SyncListener() {
        public void onNotify(byte[] data) {
            // Notifications shorter than 16 bytes are dropped before any byte is read.
            if (data.length < 16) {
                return;
            }
            if (data[0] == 1 && data[1] == 2 && data[2] == 1) {
                // ignored
            } else if (data[0] == 1 && data[1] == 2 && data[2] == 21) {
                // The callback is removed even when it is null, so the queue stays matched to
                // replies; a status byte other than 0 or 1 uses up the callback without calling
                // it.
                ResultListener callback = callbackQueue.removeFirst();
                handler.removeCallbacks(timeoutTask);
                if (data[3] == 0) {
                    // success
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(true, null);
                    return;
                }
                if (data[3] == 1) {
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(false, new DeviceEvent(62009, "Failed"));
                }
            } else if (data[1] == 2 && data[2] == 20) {
                // Checks only bytes 1 and 2, and any nonzero status counts as failure; no null
                // check is made on the callback.
                ResultListener callback = callbackQueue.removeFirst();
                handler.removeCallbacks(timeoutTask);
                if (data[3] == 0) {
                    // success
                    callback.onResult(true, null);
                    return;
                }
                callback.onResult(false, new DeviceEvent(62009, "Failed"));
            } else if (data[2] == 12) {
                if (data[1] == 2) {
                    int count = notifyCount;
                    // A byte 1 value of 2 resets the data listener; 9 carries one stored reading;
                    // other values do nothing.
                    dataListener.onReset();
                } else if (data[1] == 9) {
                    notifyCount++;
                    // Bytes 3 to 6 hold the reading time, and bytes 7 to 10 hold two values, each
                    // made of a signed whole part and an unsigned fraction in 256ths.
                    int timestamp = BleUtils.bytesToInt(Arrays.copyOfRange(data, 3, 7));
                    // The whole byte is signed and the fraction is added, so byte 7 = 25 and byte
                    // 8 = 128 give 25.5, while byte 7 = -5 and byte 8 = 64 give -4.75.
                    float tempInt = ((data[8] & 255) * 1.0f / 256.0f) + (data[7] * 1);
                    float humInt = ((data[10] & 255) * 1.0f / 256.0f) + (data[9] * 1);
                    // Formatting with US locale and parsing back rounds each value to two decimals
                    // with a dot separator, so 25.5 is stored as 25.50.
                    String tempStr = String.format(Locale.US, "%.2f", Float.valueOf(tempInt));
                    String humStr = String.format(Locale.US, "%.2f", Float.valueOf(humInt));
                    // A record that is all zeros is skipped.
                    if (timestamp == 0 && tempInt == 0.0f && humInt == 0.0f) {
                        return;
                    }
                    // A whole byte of -128 with a zero fraction in either value causes the record
                    // to be dropped.
                    if (data[7] == -128 && data[8] == 0) {
                        return;
                    }
                    if (data[9] == -128 && data[10] == 0) {
                        return;
                    }
                    SensorReading reading = new SensorReading();
                    reading.timestamp = timestamp;
                    reading.temperature = Float.parseFloat(tempStr);
                    reading.humidity = Float.parseFloat(humStr);
                    dataListener.onData(reading);
                }
            } else if (data[2] == 25) {
                byte mask = data[3];
                byte responseCode = data[4];
                // The reply is handed whole to BleUtils.parseResponse, and its return value is not
                // kept.
                BleUtils.parseResponse(data);
            } else if (data[2] == 27) {
                // Same success and failure rule as the reply with byte 2 equal to 21, but without
                // null checks; any other status removes the callback without calling it.
                ResultListener callbackResp = callbackQueue.removeFirst();
                handler.removeCallbacks(timeoutTask);
                if (data[3] == 0) {
                    callbackResp.onResult(true, null);
                } else if (data[3] == 1) {
                    callbackResp.onResult(false, new DeviceEvent(62009, "Failed"));
                }
            } else if (data[2] == 23) {
                // Goes to resultListener, not to the callback queue, and leaves the timeout
                // running; any nonzero status reports failure.
                if (data[3] == 0) {
                    resultListener.onComplete(true, null);
                } else {
                    resultListener.onComplete(false, new DeviceEvent(62009, "Failed"));
                }
            }
        }
    };
}
