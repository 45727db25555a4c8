/*
 * Marks a descriptor write as a ListenerTag; the constructor takes a value and a gatt but stores
 * neither.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import ble.listener.ListenerTag;

import com.melrelix.beaconplus.sdk.ConnectService;

public class DescriptorWriteRequest implements ListenerTag {
    public DescriptorWriteRequest(ConnectService.GattCallback owner, byte[] value, BluetoothGatt gatt) {
    }
}
