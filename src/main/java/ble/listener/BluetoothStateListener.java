/*
 * Callback receiving the new Bluetooth adapter state on each change.
 */
package ble.listener;

import ble.model.BluetoothState;

public interface BluetoothStateListener {
    public void onBluetoothState(BluetoothState newState);
}
