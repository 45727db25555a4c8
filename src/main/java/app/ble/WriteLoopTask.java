/*
 * Reads each slot's settings from a device through the shared request queue. For each slot index
 * it first queues the write that selects that slot, then queues four reads of the slot's config
 * characteristics. One slot uses five queued requests, so a slotCount of 3 queues 15 in order.
 */
package app.ble;

import ble.gatt.op.GattRequestQueue;
import app.ble.uuid.ConfigUuids;

import com.melrelix.beaconplus.sdk.ConnectService;

// writes each index to one config characteristic and reads four config characteristics back
public class WriteLoopTask implements Runnable {
    public final int slotCount;
    public final String address;

    public WriteLoopTask(ConnectService service, int slotCount, String address) {
        this.slotCount = slotCount;
        this.address = address;
    }

    @Override
    public void run() {
        // A slotCount of zero or less queues nothing.
        for (int i = 0; i < this.slotCount; i++) {
            // The index is cast to one byte, so indexes above 127 wrap to negative values; for
            // example, 200 is sent as -56.
            GattRequestQueue.getInstance().writeCharacteristic(
                    this.address,
                    ConfigUuids.configServiceUuid,
                    ConfigUuids.slotSelectUuid,
                    new byte[]{(byte) i});
            GattRequestQueue.getInstance().readCharacteristic(this.address, ConfigUuids.configServiceUuid, ConfigUuids.slotIntervalUuid);
            GattRequestQueue.getInstance().readCharacteristic(this.address, ConfigUuids.configServiceUuid, ConfigUuids.slotTxPowerUuid);
            GattRequestQueue.getInstance().readCharacteristic(this.address, ConfigUuids.configServiceUuid, ConfigUuids.slotAdvPowerUuid);
            GattRequestQueue.getInstance().readCharacteristic(this.address, ConfigUuids.configServiceUuid, ConfigUuids.slotFrameUuid);
        }
    }
}
