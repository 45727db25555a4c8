/*
 * A Frame subtype adding just one public url string field.
 */
package sdk.beacon.ble.gatt.frame;

import ble.frame.Frame;

public class UrlFrame extends Frame {
    public String url;
}
