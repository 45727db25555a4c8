package ble.gatt.op;

import android.bluetooth.BluetoothGatt;

/**
 * Runs one queued request on its GATT connection. Each call only starts the operation; the result
 * arrives later through the GATT callback.
 */
public class GattTask implements Runnable {

    public final BluetoothGatt gatt;
    public final GattRequestQueue.Request operation;

    public GattTask(final GattRequestQueue.Request operation, final BluetoothGatt gatt) {
        this.operation = operation;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        switch (operation.type) {
            case READ_CHARACTERISTIC:
                if (!gatt.readCharacteristic(operation.characteristic)) {
                    operation.characteristic.getUuid().toString();
                }
                break;
            case READ_DESCRIPTOR:
                gatt.readDescriptor(operation.descriptor);
                break;
            case WRITE_CHARACTERISTIC:
                // Set first, because writeCharacteristic sends whatever value the characteristic
                // holds at call time.
                operation.characteristic.setValue(operation.value);
                gatt.writeCharacteristic(operation.characteristic);
                break;
            case WRITE_DESCRIPTOR:
                gatt.writeDescriptor(operation.descriptor);
                break;
            default:
                break;
        }

    }
}
