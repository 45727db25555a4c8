package sdk.beacon.ble.gatt;

import android.bluetooth.BluetoothGatt;

import ble.listener.ListenerTag;

import com.melrelix.beaconplus.sdk.ConnectService;

/**
 * Handed to the listener with PASSWORDVALIDATING: keeps what is needed to answer the password
 * request on this connection.
 */
public class PasswordValidationHandler implements ListenerTag {
    public final ConnectService.GattCallback owner;
    public final byte[] key;
    public final BluetoothGatt gatt;

    public PasswordValidationHandler(ConnectService.GattCallback owner, byte[] key, BluetoothGatt gatt) {
        this.owner = owner;
        this.key = key;
        this.gatt = gatt;
    }
}
