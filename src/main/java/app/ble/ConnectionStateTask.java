package app.ble;

import android.bluetooth.BluetoothGatt;

import ble.model.ConnectionState;
import app.ble.util.BleUtils;

import com.melrelix.beaconplus.sdk.ConnectService;

/**
 * Handles a GATT connection state change under the ConnectService class lock.
 */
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
        synchronized (ConnectService.class) {
            // The connect timeout is cancelled first on every change, so it cannot fire after this
            // handler has acted.
            this.owner.service.handler.removeCallbacks(this.owner.service.connectingTimeout);
            // Status 0 is GATT_SUCCESS; any other status takes the error branch whatever newState
            // is.
            if (this.status == 0) {
                // newState 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED; other states are
                // ignored.
                if (this.newState == 2) {
                    // Connected
                    if (this.owner.service.state <= 1) {
                        // Only runs while state is at most 1, so a repeated connected event does
                        // not start discovery again.
                        this.owner.service.state = this.owner.service.stateConnecting;
                        if (this.owner.service.listener != null) {
                            this.owner.service.listener.onStateChanged(ConnectionState.CONNECTED, null);
                        }
                        this.gatt.discoverServices();
                    }
                } else if (this.newState == 0) {
                    // Disconnected
                    this.gatt.getDevice().getAddress();
                    this.owner.service.setAborted();
                    BleUtils.closeGatt(this.gatt);
                }
            } else {
                // Error
                String address = this.gatt.getDevice().getAddress();
                this.owner.service.setDisconnected();
                // The gatt is closed before the client is asked to disconnect the address.
                BleUtils.closeGatt(this.gatt);
                this.owner.service.client.disconnect(this.gatt.getDevice().getAddress());
            }
        }
    }
}
