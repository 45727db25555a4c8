/*
 * Sends one payload to the custom characteristic of the device this gatt belongs to, by queuing a
 * write on the service's request queue under that device's address.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.ble.uuid.BleConstants;

import com.melrelix.beaconplus.sdk.ConnectService;

public class WriteCharacteristicTask implements Runnable {
    public final ConnectService service;
    public final BluetoothGatt gatt;
    public final byte[] data;

    public WriteCharacteristicTask(ConnectService service, BluetoothGatt gatt, byte[] data) {
        this.service = service;
        this.gatt = gatt;
        this.data = data;
    }

    @Override
    public void run() {
        this.service.client.writeCharacteristic(this.gatt.getDevice().getAddress(), BleConstants.customService, BleConstants.customChar, this.data);
    }
}
