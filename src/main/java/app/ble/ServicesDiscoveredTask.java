/*
 * Continues a connection once the services of a device have been found. It requires both the
 * device-info and the custom service, and it requires the custom characteristic inside the custom
 * service. If any of these is missing, it reports the address as disconnected and asks the request
 * queue to drop it. It then turns on notifications for the custom characteristic, queues a write
 * of the notification descriptor, moves the service into its reading state with a 5000 ms timeout,
 * and queues a read of every device-info characteristic.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import ble.gatt.op.GattRequestQueue;
import ble.model.ConnectionState;
import app.ble.uuid.BleConstants;

import com.melrelix.beaconplus.sdk.ConnectService;

import java.util.List;

public class ServicesDiscoveredTask implements Runnable {
    public final ConnectService.GattCallback owner;
    public final int status;
    public final BluetoothGatt gatt;

    public ServicesDiscoveredTask(ConnectService.GattCallback owner, int status, BluetoothGatt gatt) {
        this.owner = owner;
        this.status = status;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // A failed discovery returns without changing state, disconnecting or reporting anything.
        if (this.status != BluetoothGatt.GATT_SUCCESS) {
           return;
        }
        List<BluetoothGattService> services = this.gatt.getServices();
        if (services == null) {
            ConnectService.onDisconnected(this.owner.service, this.gatt.getDevice().getAddress());
            this.owner.service.client.disconnect(this.gatt.getDevice().getAddress());
            return;
        }

        // validate required services
        int required = 0;
        // Each matching service adds one, so a device with one device-info service and one custom
        // service reaches the required count of 2.
        for (BluetoothGattService svc : services) {
            if (svc.getUuid().equals(BleConstants.deviceInfoService)) {
                required++;
            }
            if (svc.getUuid().equals(BleConstants.customService)) {
                required++;
            }
        }
        if (required != 2) {
            ConnectService.onDisconnected(this.owner.service, this.gatt.getDevice().getAddress());
            this.owner.service.client.disconnect(this.gatt.getDevice().getAddress());
            return;
        }

        // enable notifications on the custom characteristic
        BluetoothGattService customService = this.gatt.getService(BleConstants.customService);
        BluetoothGattCharacteristic customChar = customService.getCharacteristic(BleConstants.customChar);
        if (customChar == null) {
            // notification characteristic missing
            ConnectService.onDisconnected(this.owner.service, this.gatt.getDevice().getAddress());
            this.owner.service.client.disconnect(this.gatt.getDevice().getAddress());
            return;
        }

        // This only turns on notification handling on the phone; the device starts sending only
        // after its client configuration descriptor is written below.
        this.gatt.setCharacteristicNotification(customChar, true);
        BluetoothGattDescriptor cccDescriptor = customChar.getDescriptor(BleConstants.clientConfigDescriptor);
        if (cccDescriptor != null) {
            // enable notifications
            cccDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // queue the descriptor write on the gatt registered for this address
            GattRequestQueue client = this.owner.service.client;
            String address = this.gatt.getDevice().getAddress();
            // The write is queued on the gatt that the request queue has stored for this address;
            // if that gatt, service, characteristic or descriptor is absent, no write is queued
            // and setup carries on.
            BluetoothGatt registeredGatt = GattRequestQueue.gatts.get(address);
            if (registeredGatt != null) {
                BluetoothGattService registeredService = registeredGatt.getService(BleConstants.customService);
                if (registeredService != null) {
                    BluetoothGattCharacteristic registeredChar = registeredService.getCharacteristic(BleConstants.customChar);
                    if (registeredChar != null) {
                        BluetoothGattDescriptor registeredDescriptor = registeredChar.getDescriptor(BleConstants.clientConfigDescriptor);
                        if (registeredDescriptor != null) {
                            // The enable value is set on this descriptor object too, because the
                            // queued write sends the descriptor it is given.
                            registeredDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            client.enqueue(client.new Request(
                                    GattRequestQueue.RequestType.WRITE_DESCRIPTOR,
                                    registeredDescriptor,
                                    address));
                        }
                    }
                }
            }
        }

        // read device info
        BluetoothGattService devInfoService = this.gatt.getService(BleConstants.deviceInfoService);
        if (devInfoService == null) {
            return;
        }

        // The state changes and listeners hear READINGINFO before any read is queued, and the
        // timeout is armed first so a read that never answers still ends the wait.
        this.owner.service.state = this.owner.service.stateReading;
        if (this.owner.service.listener != null) {
            this.owner.service.listener.onStateChanged(ConnectionState.READINGINFO, null);
        }
        // The 5000 ms readingInfoTimeout runs on the service's handler unless other code cancels
        // it.
        this.owner.service.handler.postDelayed(this.owner.service.readingInfoTimeout, 5000);

        // One read is queued for each characteristic of the device-info service, all using the
        // same device address.
        for (BluetoothGattCharacteristic chr : devInfoService.getCharacteristics()) {
            this.owner.service.client.readCharacteristic(
                    this.gatt.getDevice().getAddress(),
                    BleConstants.deviceInfoService,
                    chr.getUuid());
        }
    }
}
