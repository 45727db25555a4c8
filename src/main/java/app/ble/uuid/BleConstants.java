package app.ble.uuid;

import ble.model.FrameType;

import java.util.UUID;

/**
 * GATT uuids and keys of the beacon's configuration protocol. The Device Information service and
 * its characteristics are the Bluetooth SIG ones. The vendor's custom service uuid and AES keys are
 * not in this code base: the values below are placeholders for the device stand-in, replace them
 * with the beacon vendor's values to talk to real hardware.
 */
public class BleConstants {

    public static final UUID clientConfigDescriptor = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID deviceInfoService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID manufacturerUuid = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID modelUuid = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID serialNumberUuid = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID hardwareUuid = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID softwareUuid = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /** Vendor service; its one characteristic carries validation, commands and notifications. */
    public static final UUID customService = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID customChar = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_UUID = customService;
    public static final UUID WRITE_UUID = customChar;
    public static final UUID validationUuid = customChar;

    public static final String manufacturerKey = "manufacturer";
    public static final String modelKey = "model";
    public static final String serialNumberKey = "serialNumber";
    public static final String hardwareKey = "hardware";
    public static final String firmwareKey = "firmware";
    public static final String softwareKey = "software";

    /** AES-128 keys (placeholders, see above). */
    public static final byte[] AUTH_KEY = new byte[16];
    public static final byte[] legacyKey = new byte[16];
    public static final byte[] standardKey = new byte[16];
    /** The key picked from the firmware version while connecting. */
    public static byte[] activeKey = standardKey;

    /** Frame types whose advertisements create a scanned device. */
    public static final FrameType[] frameTypes = {
            FrameType.FrameiBeacon, FrameType.FrameUID, FrameType.FrameURL, FrameType.FrameTLM
    };
}
