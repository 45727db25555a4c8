package sdk.beacon.ble.gatt.trigger;

/**
 * One trigger read from a slot (command 24 reply).
 */
public class TriggerData {
}
