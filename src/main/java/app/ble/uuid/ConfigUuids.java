package app.ble.uuid;

import java.util.UUID;

/**
 * Uuids of the beacon's slot configuration service (vendor values not in this code base:
 * placeholders for the device stand-in). The numbered characteristics are the slot ones: 2 selects
 * the slot, 3 advertising power, 4 interval, 5 tx power, 6 frame data.
 */
public class ConfigUuids {
    public static final UUID configServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID featureUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID configCharUuid2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID configCharUuid3 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID configCharUuid4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public static final UUID configCharUuid5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    public static final UUID configCharUuid6 = UUID.fromString("0000ffe6-0000-1000-8000-00805f9b34fb");
    public static final UUID slotSelectUuid = configCharUuid2;
    public static final UUID slotAdvPowerUuid = configCharUuid3;
    public static final UUID slotIntervalUuid = configCharUuid4;
    public static final UUID slotTxPowerUuid = configCharUuid5;
    public static final UUID slotFrameUuid = configCharUuid6;
    public static final UUID writeConfigUuid = UUID.fromString("0000ffe7-0000-1000-8000-00805f9b34fb");
}
