package ble.gatt.op;

import android.bluetooth.BluetoothGatt;

/**
 * Runs one queued request on its GATT connection. Each call only starts the operation; the result
 * arrives later through the GATT callback. One the stack refuses to start gets no callback, so the
 * queue moves on to the next.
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
                    GattRequestQueue.getInstance().processNext();
                }
                break;
            case READ_DESCRIPTOR:
                if (!gatt.readDescriptor(operation.descriptor)) {
                    GattRequestQueue.getInstance().processNext();
                }
                break;
            case WRITE_CHARACTERISTIC:
                // Set first, because writeCharacteristic sends whatever value the characteristic
                // holds at call time.
                operation.characteristic.setValue(operation.value);
                if (!gatt.writeCharacteristic(operation.characteristic)) {
                    GattRequestQueue.getInstance().processNext();
                }
                break;
            case WRITE_DESCRIPTOR:
                if (!gatt.writeDescriptor(operation.descriptor)) {
                    GattRequestQueue.getInstance().processNext();
                }
                break;
            default:
                break;
        }

    }
}
