package sdk.beacon.ble.gatt.frame;

import ble.frame.Frame;

/** Eddystone TLM; battery in mV. */
public class TlmFrame extends Frame {
    public int battery;
}
