/*
 * Holds the BeaconScanner whose handler ScanResultTask posts device updates to.
 */
package app.ble;

import ble.listener.ConnectionMarker;

public class ScanCallbackImpl implements ConnectionMarker {
    public final BeaconScanner scanner;

    public ScanCallbackImpl(BeaconScanner outer) {
        this.scanner = outer;
    }
}
