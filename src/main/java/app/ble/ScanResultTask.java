/*
 * Forwards one scan result to the scanner's handler as a DeviceFoundTask, so the shared device
 * list is changed on that handler's thread.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public class ScanResultTask implements Runnable {
    public final ScanCallbackImpl outer;
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] data;

    public ScanResultTask(ScanCallbackImpl outer, BluetoothDevice device, int rssi, byte[] data) {
        this.outer = outer;
        this.device = device;
        this.rssi = rssi;
        this.data = data;
    }

    @Override
    public void run() {
        BeaconScanner scanner = this.outer.scanner;
        // The DeviceFoundTask constructor takes data before rssi, the reverse of this task's
        // order.
        scanner.handler.post(new DeviceFoundTask(scanner, this.device, this.data, this.rssi));
    }
}
