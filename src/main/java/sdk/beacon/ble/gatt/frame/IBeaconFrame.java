package sdk.beacon.ble.gatt.frame;

import ble.frame.UidBeaconFrame;

/** iBeacon slot data: uuid, major, minor, measured power (see UidBeaconFrame.parse). */
public class IBeaconFrame extends UidBeaconFrame {
    public void setData(String hex) {
        parse(hex);
    }
}
