/*
 * Adds nothing to Frame; only the type itself distinguishes it.
 */
package sdk.beacon.ble.gatt.frame;

import ble.frame.Frame;

public class AccSensorFrame extends Frame {
}
