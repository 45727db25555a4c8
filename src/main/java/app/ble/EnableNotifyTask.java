/*
 * Moves the connect service into its validating state and queues a read of the custom
 * characteristic on the device this gatt belongs to.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.ble.uuid.BleConstants;

import com.melrelix.beaconplus.sdk.ConnectService;

public class EnableNotifyTask implements Runnable {
    public final ConnectService.GattCallback owner;
    public final BluetoothGatt gatt;

    public EnableNotifyTask(ConnectService.GattCallback owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // The state changes before the read is queued, so the read result is handled in the
        // validating state.
        this.owner.service.state = this.owner.service.stateValidating;
        this.owner.service.client.readCharacteristic(this.gatt.getDevice().getAddress(), BleConstants.customService, BleConstants.customChar);
    }
}
