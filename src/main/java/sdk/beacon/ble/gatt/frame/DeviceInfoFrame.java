/*
 * Declares no members of its own; only the type distinguishes it.
 */
package sdk.beacon.ble.gatt.frame;

import ble.frame.Frame;

public class DeviceInfoFrame extends Frame {
}
