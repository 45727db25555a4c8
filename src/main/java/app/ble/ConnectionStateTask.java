/*
 * Handles one GATT connection-state change for ConnectService. On a successful connect it marks
 * the service connecting, reports CONNECTED and starts service discovery. On a successful
 * disconnect it aborts and closes the gatt. On any failure status it marks the service
 * disconnected, closes the gatt and asks the request queue to disconnect that address.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import ble.model.ConnectionState;
import app.ble.util.BleUtils;

import com.melrelix.beaconplus.sdk.ConnectService;

public class ConnectionStateTask implements Runnable {
    public final ConnectService.GattCallback owner;
    public final int status;
    public final int newState;
    public final BluetoothGatt gatt;

    public ConnectionStateTask(ConnectService.GattCallback owner, int status, int newState, BluetoothGatt gatt) {
        this.owner = owner;
        this.status = status;
        this.newState = newState;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // Holds the ConnectService class lock, so the state change and the gatt close run as one
        // step for any other code that locks the same class.
        synchronized (ConnectService.class) {
            // Any outcome cancels the pending connecting timeout, so the timeout cannot fire after
            // the result is already known.
            this.owner.service.handler.removeCallbacks(this.owner.service.connectingTimeout);
            // Any status other than GATT_SUCCESS takes the error branch whatever newState is.
            if (this.status == BluetoothGatt.GATT_SUCCESS) {
                // States other than connected and disconnected are ignored.
                if (this.newState == BluetoothProfile.STATE_CONNECTED) {
                    // Connected
                    if (this.owner.service.state <= 1) {
                        // Runs only while the state value is 1 or lower, so a further connected
                        // callback after the state has moved past that does not report again or
                        // restart discovery.
                        this.owner.service.state = this.owner.service.stateConnecting;
                        if (this.owner.service.listener != null) {
                            this.owner.service.listener.onStateChanged(ConnectionState.CONNECTED, null);
                        }
                        this.gatt.discoverServices();
                    }
                } else if (this.newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Disconnected
                    this.gatt.getDevice().getAddress();
                    this.owner.service.setAborted();
                    BleUtils.closeGatt(this.gatt);
                }
            } else {
                // Error
                String address = this.gatt.getDevice().getAddress();
                this.owner.service.setDisconnected();
                BleUtils.closeGatt(this.gatt);
                // The gatt is closed first, and only then is the request queue told to drop this
                // address.
                this.owner.service.client.disconnect(this.gatt.getDevice().getAddress());
            }
        }
    }
}
