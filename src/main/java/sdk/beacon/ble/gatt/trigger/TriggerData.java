package sdk.beacon.ble.gatt.trigger;

/**
 * One trigger read from a slot (command 24 reply).
 */
public class TriggerData {
    public byte slot;
    public byte triggerType;
    public long value;
    public byte[] parameters;
}
