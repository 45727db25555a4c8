package app.ble;

import ble.frame.Frame;
import ble.frame.UidBeaconFrame;
import ble.model.FrameType;
import app.ble.scan.FrameClassifier;
import sdk.beacon.ble.gatt.frame.TlmFrame;
import sdk.beacon.ble.gatt.frame.UrlFrame;
import sdk.beacon.ble.gatt.util.BytesUtil;
import sdk.beacon.ble.gatt.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One scanned beacon: what its advertisements carried (frameParser), its GATT session and its
 * device address.
 */
public class BeaconState {

    public FrameParser frameParser = new FrameParser();
    public GattSession gattSession = new GattSession();
    public Device device = new Device();

    public static class Device {
        public String address;
    }

    /**
     * Latest frame of each type seen in the advertisements of one device.
     */
    public static class FrameParser {
        public int rssi;
        public String macAddress;
        public long timestamp;
        public int txPower;
        /** Battery voltage in mV from the last TLM frame. */
        public int battery;
        public ArrayList<Frame> frames = new ArrayList<>();

        /**
         * Reads one scan record: the frame it carries replaces the earlier frame of the same type.
         */
        public void parse(byte[] scanRecord) {
            if (scanRecord == null) {
                return;
            }
            FrameType type = FrameClassifier.classify(scanRecord);
            byte[] txLevel = FrameClassifier.findAdData(scanRecord, FrameClassifier.AD_TX_POWER);
            if (txLevel != null && txLevel.length > 0) {
                txPower = txLevel[0];
            }
            Frame frame = null;
            if (type == FrameType.FrameiBeacon) {
                byte[] data = FrameClassifier.findAdData(scanRecord, FrameClassifier.AD_MANUFACTURER);
                // 4C 00 02 15, then uuid(16) major(2) minor(2) measured power(1)
                byte[] payload = Arrays.copyOfRange(data, 4, 25);
                UidBeaconFrame iBeacon = new UidBeaconFrame();
                iBeacon.frameType = FrameType.FrameiBeacon;
                // parse reads the tx power from the second-to-last byte, so one byte is appended
                iBeacon.parse(BytesUtil.bytesToHex(payload) + "00");
                frame = iBeacon;
            } else if (type == FrameType.FrameUID) {
                byte[] data = FrameClassifier.findAdData(scanRecord, FrameClassifier.AD_SERVICE_DATA);
                // AA FE, frame type 00, tx power, namespace(10), instance(6)
                String hex = BytesUtil.bytesToHex(Arrays.copyOfRange(data, 4, 20));
                UidBeaconFrame uid = new UidBeaconFrame();
                uid.frameType = FrameType.FrameUID;
                uid.txPower = data[3];
                uid.namespaceId = hex.substring(0, 20);
                uid.instanceId = hex.substring(20, 32);
                frame = uid;
            } else if (type == FrameType.FrameURL) {
                byte[] data = FrameClassifier.findAdData(scanRecord, FrameClassifier.AD_SERVICE_DATA);
                UrlFrame url = new UrlFrame();
                url.frameType = FrameType.FrameURL;
                // AA FE, frame type 10, tx power, then scheme and encoded url
                url.url = UrlUtil.decode(Arrays.copyOfRange(data, 4, data.length));
                frame = url;
            } else if (type == FrameType.FrameTLM) {
                byte[] data = FrameClassifier.findAdData(scanRecord, FrameClassifier.AD_SERVICE_DATA);
                TlmFrame tlm = new TlmFrame();
                tlm.frameType = FrameType.FrameTLM;
                // AA FE, frame type 20, version, battery mV (2 bytes, big endian)
                tlm.battery = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
                battery = tlm.battery;
                frame = tlm;
            }
            if (frame == null) {
                return;
            }
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).frameType == frame.frameType) {
                    frames.set(i, frame);
                    return;
                }
            }
            frames.add(frame);
        }
    }
}
