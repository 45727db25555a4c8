/*
 * Beacon frame: parse fills uuid, major, minor and txPower from one hex string. matches compares
 * the frame type, uuid, major and minor, and ignores txPower, namespaceId and instanceId.
 */
package ble.frame;

import app.ble.beacon.sdk.util.HexUtil;

public class UidBeaconFrame extends Frame{

    public String uuid;
    public int major;
    public int minor;
    public int txPower;
    /** Eddystone UID parts (hex), set for FrameUID frames. */
    public String namespaceId;
    public String instanceId;

    @Override
    public boolean matches(Frame uidFrame) {
        if(uidFrame.frameType != frameType) return false;
        UidBeaconFrame thisFrame = (UidBeaconFrame)uidFrame;
        if(!uuid.equals(thisFrame.uuid)) return false;
        if(major != thisFrame.major) return false;
        if(minor != thisFrame.minor) return false;
        return true;
    }

    /**
     * Needs at least 40 hex characters. Characters 0–31 become the 8-4-4-4-12 uuid, 32–35 are
     * major and 36–39 minor; "000A" gives 10. Shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public final void parse(String hexString){
        String uuidStr = hexString.substring(0,32);
        int len = uuidStr.length();
        if(len >= 32 ){
            uuidStr = uuidStr.substring(0, 8) + "-"
                    + uuidStr.substring(8, 12) + "-"
                    + uuidStr.substring(12, 16) + "-"
                    + uuidStr.substring(16, 20) + "-"
                    + uuidStr.substring(20, 32); // 8-4-4-4-12.
        }
        uuid = uuidStr;
        major = Integer.parseInt(hexString.substring(32,36),16);
        minor = Integer.parseInt(hexString.substring(36,40),16);
        byte[] writeValue = HexUtil.hexToBytes(hexString);
        // Takes the second-to-last decoded byte as a signed value, so 0xC5 gives -59.
        txPower = writeValue[writeValue.length-2];
    }
}
