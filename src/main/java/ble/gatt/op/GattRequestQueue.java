/*
 * Runs Bluetooth GATT reads and writes one at a time through a FIFO queue, and turns the GATT
 * callbacks of a beacon connection into a step-by-step setup sequence. readCharacteristic and
 * writeCharacteristic find the cached BluetoothGatt for an address, resolve the characteristic and
 * enqueue a Request. enqueue starts the head request when it is alone, and the read, write and
 * descriptor callbacks call processNext to drop the finished head and post the next one as a
 * GattTask. The callback also moves the connection owner through validation, time sync,
 * connectable, feature, frame and trigger reading, using the owner's state fields and timeouts.
 * The static gatts map is filled on successful service discovery and emptied by disconnect, and
 * every lookup in this class uses it.
 */
package ble.gatt.op;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.SystemClock;

import com.melrelix.beaconplus.sdk.ConnectService;

import util.crypto.CipherUtil;

import app.ble.ConnectionStateTask;
import app.ble.EnableNotifyTask;
import sdk.beacon.ble.gatt.FeatureInfo;
import app.ble.GattSession;
import sdk.beacon.ble.gatt.PasswordValidationHandler;
import app.ble.ServicesDiscoveredTask;
import app.ble.WriteLoopTask;
import ble.event.DeviceEvent;
import sdk.beacon.ble.gatt.frame.AccSensorFrame;
import sdk.beacon.ble.gatt.frame.DeviceInfoFrame;
import ble.frame.Frame;
import sdk.beacon.ble.gatt.frame.HtSensorFrame;
import sdk.beacon.ble.gatt.frame.IBeaconFrame;
import sdk.beacon.ble.gatt.frame.LightSensorFrame;
import sdk.beacon.ble.gatt.frame.TlmFrame;
import ble.frame.UidBeaconFrame;
import sdk.beacon.ble.gatt.frame.UrlFrame;
import ble.listener.BleListener;
import ble.listener.DataListener;
import ble.listener.ResultListener;
import ble.model.ConnectionState;
import ble.model.FirmwareVersion;
import ble.model.FrameType;
import sdk.beacon.ble.gatt.trigger.TriggerData;
import sdk.beacon.ble.gatt.util.BytesUtil;
import sdk.beacon.ble.gatt.util.UrlUtil;
import app.ble.uuid.BleConstants;
import app.ble.uuid.ConfigUuids;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GattRequestQueue {
    /**
     * The head of the queue is the request in flight. It stays there until its completion callback
     * calls processNext, which removes it. enqueue and processNext are synchronized instance
     * methods, and the connection-state callback locks the same instance, so all changes to the
     * queue share one monitor.
     */
    public final Queue<Request> queue = new LinkedList<Request>();
    /**
     * Keyed by the device address string from getDevice().getAddress(). Entries are added only in
     * onServicesDiscovered on GATT_SUCCESS and removed in disconnect. Until discovery succeeds,
     * read and write calls for that address queue nothing.
     */
    public static HashMap<String, BluetoothGatt> gatts = new HashMap<>();
    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs this
     * object, and every GattTask runs there.
     */
    public Handler handler = new Handler();

    /**
     * One pending GATT operation plus the address that picks its BluetoothGatt from gatts. The
     * descriptor form leaves value null. The characteristic form carries the bytes to write, which
     * are null for reads.
     */
    public class Request {
        public final RequestType type;
        public BluetoothGattCharacteristic characteristic;
        public BluetoothGattDescriptor descriptor;
        public String address;
        public byte[] value;

        public Request(RequestType requestType, BluetoothGattDescriptor descriptor, String address) {
            type = requestType;
            this.descriptor = descriptor;
            this.address = address;
        }

        public Request(RequestType requestType, BluetoothGattCharacteristic characteristic, String address, byte[] value) {
            type = requestType;
            this.characteristic = characteristic;
            this.address = address;
            this.value = value;
        }

    }

    /**
     * Shared instance created on the first getInstance call. onCharacteristicChanged reaches the
     * queue through it to start the feature read.
     */
    public static GattRequestQueue instance = null;

    /**
     * Must be set before any GATT event arrives. Every callback casts it to
     * ConnectService.GattCallback, so any other implementation fails with ClassCastException on
     * the first event.
     */
    public GattCallbackListener connectionListener;
    public OperationMarker callback;
    /** The GATT events of a connection go to this callback, which forwards them to connectionListener. */
    public final BluetoothGattCallback gattCallback;

    /**
     * The owner of the connection whose GATT events this queue's callback forwards.
     */
    public interface GattCallbackListener {
    }

    /**
     * Lazily creates the shared instance on first use and returns the same object afterwards.
     */
    public static GattRequestQueue getInstance() {
        if (instance == null) {
            instance = new GattRequestQueue();
        }
        return instance;
    }

    public GattRequestQueue() {
        // The callback is built once per queue. It reads connectionListener on each event, so
        // replacing that field redirects later events.
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                ConnectService.GattCallback gattHandler = (ConnectService.GattCallback) connectionListener;
                // The connection-state handling is deferred by 200 ms onto the service's handler
                // and does not run on the callback thread.
                gattHandler.service.handler.postDelayed(new ConnectionStateTask(gattHandler, status, newState, gatt), 200L);
                // 出错或断开时清空请求队列
                if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    synchronized (GattRequestQueue.this) {
                        queue.clear();
                    }
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                ConnectService.GattCallback gattHandler = (ConnectService.GattCallback) connectionListener;
                // Discovery handling is posted without delay. The gatt is cached only when
                // discovery succeeded, so later reads and writes for a failed connection find no
                // gatt and are ignored.
                gattHandler.service.handler.post(new ServicesDiscoveredTask(gattHandler, status, gatt));
                if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
                    gatts.put(gatt.getDevice().getAddress(), gatt);
                }
            }


            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt,
                                             final BluetoothGattCharacteristic characteristic,
                                             final int status) {
                ConnectService.GattCallback gattHandler = (ConnectService.GattCallback) connectionListener;
                ConnectService service = gattHandler.service;
                byte[] value = characteristic.getValue();
                if (value != null && value.length > 0) {
                    BytesUtil.bytesToHex(value);
                }
                // The validation value is decrypted with the static BleConstants.activeKey, which
                // the firmware branch below sets, so the firmware read must complete first. Bytes
                // 0 to 5 of the plaintext must equal the device address, bytes 6 to 13 become the
                // session key, and bytes 14 and 15 carry the password flag.
                if (characteristic.getUuid().equals(BleConstants.validationUuid)) {
                    try {
                        byte[] data = CipherUtil.decrypt(BleConstants.activeKey, characteristic.getValue());
                        if (data.length >= 14) {
                            byte[] key = Arrays.copyOfRange(data, 6, 14);
                            String hex = BytesUtil.bytesToHex(data);
                            // 前 6 个字节必须与设备 MAC 地址一致
                            if (gatt.getDevice().getAddress().toLowerCase().replaceAll(":", "")
                                    .equals(hex.substring(0, 12).toLowerCase())) {
                                GattSession session = service.session.gattSession;
                                // Copies in place into the existing session.key array, which must
                                // hold at least 8 bytes. The write and notification callbacks read
                                // the same array, so they see the new key without any
                                // reassignment.
                                for (int i = 0; i < key.length; i++) {
                                    session.key[i] = key[i];
                                }
                                // Byte 15 bit 0x10 sets passwordRequired only when byte 14 is
                                // zero. Otherwise the flag keeps whatever value it already had.
                                if (data[14] == 0) {
                                    service.passwordRequired = (data[15] & 0x10) != 0;
                                }
                                if (service.listener != null) {
                                    service.listener.onStateChanged(ConnectionState.DEVICEVALIDATING, null);
                                }
                                // Sends the next validation step. When that write succeeds in
                                // stateValidating, onCharacteristicWrite continues the setup.
                                ConnectService.sendAuthentication(service, gatt);
                            } else {
                                // Address mismatch: the owner is told the device disconnected
                                // before the link is actually closed.
                                ConnectService.onDisconnected(service, gatt.getDevice().getAddress());
                                service.client.disconnect(gatt.getDevice().getAddress());
                            }
                        } else {
                            ConnectService.onDisconnected(service, gatt.getDevice().getAddress());
                            service.client.disconnect(gatt.getDevice().getAddress());
                        }
                    } catch (Exception e) {
                        // Any failure while decrypting or parsing, such as a short or
                        // undecryptable value, ends the connection the same way as a mismatch.
                        e.printStackTrace();
                        ConnectService.onDisconnected(service, gatt.getDevice().getAddress());
                        service.client.disconnect(gatt.getDevice().getAddress());
                    }
                } else if (characteristic.getUuid().equals(BleConstants.manufacturerUuid)) {
                    // Only the manufacturer read cancels readingInfoTimeout. The other
                    // device-information reads below just store their strings in deviceInfo.
                    service.handler.removeCallbacks(service.readingInfoTimeout);
                    service.session.gattSession.deviceInfo.put(BleConstants.manufacturerKey, characteristic.getStringValue(0));
                } else if (characteristic.getUuid().equals(BleConstants.modelUuid)) {
                    service.session.gattSession.deviceInfo.put(BleConstants.modelKey, characteristic.getStringValue(0));
                } else if (characteristic.getUuid().equals(BleConstants.serialNumberUuid)) {
                    String serialNumber = characteristic.getStringValue(0);
                    service.session.gattSession.deviceInfo.put(BleConstants.serialNumberKey,
                            serialNumber.substring(0, serialNumber.length() - 1));
                } else if (characteristic.getUuid().equals(BleConstants.hardwareUuid)) {
                    service.session.gattSession.deviceInfo.put(BleConstants.hardwareKey, characteristic.getStringValue(0));
                } else if (characteristic.getUuid().equals(BleConstants.firmwareUuid)) {
                    String firmware = characteristic.getStringValue(0);
                    service.session.gattSession.deviceInfo.put(BleConstants.firmwareKey, firmware);
                    // 根据固件版本号选择协议版本和解密密钥
                    Matcher matcher = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+").matcher(firmware);
                    if (matcher.find()) {
                        String[] parts = matcher.group(0).split("\\.");
                        // Worked cases: 0.1.0 and 0.9.7 map to VERSIONBASE with legacyKey, and
                        // 0.9.8 maps to VERSION0_9_8. Version 1.2.5 passes the major at most 1,
                        // minor below 3 test and maps to VERSION0_9_9. Version 1.5.0 maps to
                        // VERSION2_2_60, and 2.1.30 maps to VERSION2_0_0. Versions 0.9.9, 2.1.70,
                        // 2.2.60 and 2.3.10 reach the final else and map to VERSION2_2_60.
                        if (Integer.parseInt(parts[0]) == 0 && (Integer.parseInt(parts[1]) < 9
                                || (Integer.parseInt(parts[1]) == 9 && Integer.parseInt(parts[2]) <= 7))) {
                            service.firmwareVersion = FirmwareVersion.VERSIONBASE;
                            BleConstants.activeKey = BleConstants.legacyKey;
                        } else if (Integer.parseInt(parts[0]) == 0 && Integer.parseInt(parts[1]) == 9
                                && Integer.parseInt(parts[2]) == 8) {
                            service.firmwareVersion = FirmwareVersion.VERSION0_9_8;
                            BleConstants.activeKey = BleConstants.standardKey;
                        } else if (Integer.parseInt(parts[0]) <= 1 && Integer.parseInt(parts[1]) < 3) {
                            service.firmwareVersion = FirmwareVersion.VERSION0_9_9;
                            BleConstants.activeKey = BleConstants.standardKey;
                        } else if (Integer.parseInt(parts[0]) == 1 && Integer.parseInt(parts[1]) <= 99) {
                            service.firmwareVersion = FirmwareVersion.VERSION2_2_60;
                            BleConstants.activeKey = BleConstants.standardKey;
                        } else if (Integer.parseInt(parts[0]) == 2 && Integer.parseInt(parts[1]) <= 2
                                && Integer.parseInt(parts[2]) < 60) {
                            service.firmwareVersion = FirmwareVersion.VERSION2_0_0;
                            BleConstants.activeKey = BleConstants.standardKey;
                        } else {
                            service.firmwareVersion = FirmwareVersion.VERSION2_2_60;
                            BleConstants.activeKey = BleConstants.standardKey;
                        }
                    } else {
                        // A firmware string with no x.y.z group is treated as the oldest protocol
                        // with the legacy key.
                        service.firmwareVersion = FirmwareVersion.VERSIONBASE;
                        BleConstants.activeKey = BleConstants.legacyKey;
                    }
                    // Validation must finish within 10 s. The timeout is cancelled in
                    // onCharacteristicWrite when the validation write succeeds in stateValidating.
                    service.handler.postDelayed(service.deviceValidateTimeout, 10000);
                    service.handler.post(new EnableNotifyTask(gattHandler, gatt));
                } else if (characteristic.getUuid().equals(BleConstants.softwareUuid)) {
                    service.session.gattSession.deviceInfo.put(BleConstants.softwareKey, characteristic.getStringValue(0));
                } else if (characteristic.getUuid().equals(ConfigUuids.featureUuid)
                        && isFeatureDataComplete(characteristic.getValue())) {
                    service.handler.removeCallbacks(service.readFeatureTimeout);
                    FeatureInfo featureInfo = new FeatureInfo();
                    featureInfo.firmwareVersion = service.firmwareVersion;
                    byte[] featureData = characteristic.getValue();
                    ByteBuffer buffer = ByteBuffer.wrap(featureData);
                    // Layout: byte 0 is skipped, byte 1 is the slot count, bytes 2 and 3 are
                    // skipped, and bytes 4 and 5 form a big-endian frame bitmap (ByteBuffer's
                    // default order).
                    buffer.get();
                    featureInfo.slotCount = buffer.get();
                    buffer.get();
                    buffer.get();
                    // 支持的帧类型位图
                    short frameFlags = buffer.getShort();
                    // Bitmap bits 0x1, 0x2 and 0x4 and bits 0x100 to 0x800 each enable one frame
                    // type. For example, bytes 0x01 0x07 give 0x0107, which enables UID, URL, TLM
                    // and iBeacon.
                    if ((frameFlags & 1) == 1) {
                        featureInfo.supportedFrames.add(FrameType.FrameUID);
                    }
                    if ((frameFlags & 2) == 2) {
                        featureInfo.supportedFrames.add(FrameType.FrameURL);
                    }
                    if ((frameFlags & 4) == 4) {
                        featureInfo.supportedFrames.add(FrameType.FrameTLM);
                    }
                    if ((frameFlags & 0x100) == 256) {
                        featureInfo.supportedFrames.add(FrameType.FrameiBeacon);
                    }
                    if ((frameFlags & 0x200) == 512) {
                        featureInfo.supportedFrames.add(FrameType.FrameAccSensor);
                    }
                    if ((frameFlags & 0x400) == 1024) {
                        featureInfo.supportedFrames.add(FrameType.FrameHTSensor);
                    }
                    if ((frameFlags & 0x800) == 2048) {
                        featureInfo.supportedFrames.add(FrameType.FrameLightSensor);
                    }
                    FirmwareVersion version = featureInfo.firmwareVersion;
                    // Device-info frames are added for any firmware whose value is above 1,
                    // whatever the bitmap says.
                    if (version != null && version.value > 1) {
                        featureInfo.supportedFrames.add(FrameType.FrameDeviceInfo);
                    }
                    // Transmit powers are bytes 6 up to the next-to-last byte. With a 10-byte
                    // value, that is bytes 6, 7 and 8, and the last byte is excluded. They are
                    // sorted as signed bytes, so negative powers come first.
                    featureInfo.supportedTxPowers = Arrays.copyOfRange(featureData, buffer.position(), featureData.length - 1);
                    Arrays.sort(featureInfo.supportedTxPowers);
                    service.session.gattSession.featureInfo = featureInfo;
                    // Command 28 is sent before frame reading starts. Its encrypted reply arrives
                    // in onCharacteristicChanged and is passed to parseSupportedFeatures.
                    service.sendPacket(BytesUtil.buildCommand((byte) 28, new byte[]{0}));
                    BleListener statusListener = service.listener;
                    if (statusListener != null) {
                        statusListener.onStateChanged(ConnectionState.READINGFRAMES, null);
                    }
                    service.state = service.stateReadingFrames;
                    service.handler.postDelayed(service.readFramesTimeout, 10000);
                    int slotCount = service.session.gattSession.featureInfo.slotCount;
                    String address = gatt.getDevice().getAddress();
                    // Each slot gets four value arrays, which start null. Index 0 receives
                    // slotIntervalUuid, index 1 slotTxPowerUuid, index 2 slotAdvPowerUuid and
                    // index 3 slotFrameUuid. Reads must finish within the 10 s readFramesTimeout.
                    service.frames = new byte[slotCount][4][];
                    service.handler.post(new WriteLoopTask(service, slotCount, address));
                } else if (characteristic.getUuid().equals(ConfigUuids.slotIntervalUuid)) {
                    // frameIndex is set when a slotSelectUuid write completes, so each slot read
                    // lands in the row of the slot last selected.
                    service.frames[service.frameIndex][0] = characteristic.getValue();
                } else if (characteristic.getUuid().equals(ConfigUuids.slotTxPowerUuid)) {
                    service.frames[service.frameIndex][1] = characteristic.getValue();
                } else if (characteristic.getUuid().equals(ConfigUuids.slotAdvPowerUuid)) {
                    service.frames[service.frameIndex][2] = characteristic.getValue();
                } else if (characteristic.getUuid().equals(ConfigUuids.slotFrameUuid)) {
                    service.frames[service.frameIndex][3] = characteristic.getValue();
                    service.slotCount = service.session.gattSession.featureInfo.slotCount;
                    // 最后一个通道读取完成后解析所有帧
                    if (service.frameIndex == service.slotCount - 1 && service.state == service.stateReadingFrames) {
                        service.handler.removeCallbacks(service.readFramesTimeout);
                        ArrayList<Frame> frames = new ArrayList<>();
                        for (int i = 0; i < service.slotCount; i++) {
                            byte[][] slot = service.frames[i];
                            // A slot missing any of its four values, or with fewer than two frame
                            // bytes, gets an empty hex string and so becomes an unknown frame.
                            String hex = hasSlotData(slot) ? BytesUtil.bytesToHex(slot[3]) : "";
                            FrameType frameType;
                            if (hex.startsWith("A0")) {
                                frameType = FrameType.FrameiBeacon;
                            } else if (hex.startsWith("00") && hex.length() >= 36) {
                                frameType = FrameType.FrameUID;
                            } else if (hex.startsWith("10")) {
                                frameType = FrameType.FrameURL;
                            } else if (hex.startsWith("20")) {
                                if (hex.substring(2, 4).equals("00")) {
                                    frameType = FrameType.FrameTLM;
                                } else {
                                    frameType = FrameType.FrameUnknown;
                                }
                            } else if (hex.startsWith("A1")) {
                                // 0xA1 frames are told apart by their second byte. For example, a
                                // value starting A103 becomes an acceleration frame, and A109
                                // becomes unknown.
                                if (hex.substring(2, 4).equals("08")) {
                                    frameType = FrameType.FrameDeviceInfo;
                                } else if (hex.substring(2, 4).equals("01")) {
                                    frameType = FrameType.FrameHTSensor;
                                } else if (hex.substring(2, 4).equals("03")) {
                                    frameType = FrameType.FrameAccSensor;
                                } else if (hex.substring(2, 4).equals("05")) {
                                    frameType = FrameType.FrameLightSensor;
                                } else {
                                    frameType = FrameType.FrameUnknown;
                                }
                            } else {
                                frameType = FrameType.FrameUnknown;
                            }
                            // A frame type the feature bitmap did not enable is demoted to
                            // unknown. So is a slot whose index-2 bytes decode to 0.
                            if (!service.session.gattSession.featureInfo.supportedFrames.contains(frameType)) {
                                frameType = FrameType.FrameUnknown;
                            }
                            if (hex.isEmpty() || BytesUtil.bytesToInt(slot[2]) == 0) {
                                frameType = FrameType.FrameUnknown;
                            }
                            switch (frameType) {
                                case FrameiBeacon: {
                                    IBeaconFrame iBeaconFrame = new IBeaconFrame();
                                    iBeaconFrame.frameType = FrameType.FrameiBeacon;
                                    byte interval = slot[0][0];
                                    byte[] frameData = slot[3];
                                    byte measuredPower = frameData[frameData.length - 1];
                                    BytesUtil.bytesToInt(slot[2]);
                                    // The iBeacon data is the hex of the frame bytes after the
                                    // first two.
                                    iBeaconFrame.setData(BytesUtil.bytesToHex(Arrays.copyOfRange(frameData, 2, frameData.length)));
                                    frames.add(iBeaconFrame);
                                    break;
                                }
                                case FrameUID: {
                                    UidBeaconFrame uidFrame = new UidBeaconFrame();
                                    uidFrame.frameType = FrameType.FrameUID;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    byte[] frameData = slot[3];
                                    String uid = BytesUtil.bytesToHex(Arrays.copyOfRange(frameData, 2, frameData.length));
                                    // The first 10 bytes (20 hex characters) after the two-byte
                                    // header form the namespace, and the next 6 bytes (12 hex
                                    // characters) form the instance.
                                    uidFrame.namespaceId = uid.substring(0, 20);
                                    uidFrame.instanceId = uid.substring(20, 32);
                                    frames.add(uidFrame);
                                    break;
                                }
                                case FrameURL: {
                                    UrlFrame urlFrame = new UrlFrame();
                                    urlFrame.frameType = FrameType.FrameURL;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    byte[] frameData = slot[3];
                                    // The URL is decoded by UrlUtil from the frame bytes after the
                                    // first two.
                                    urlFrame.url = UrlUtil.decode(Arrays.copyOfRange(frameData, 2, frameData.length));
                                    frames.add(urlFrame);
                                    break;
                                }
                                case FrameTLM: {
                                    // Telemetry, device-info and sensor frames are recorded with
                                    // their type only, and carry no decoded values.
                                    Frame frame = new TlmFrame();
                                    frame.frameType = FrameType.FrameTLM;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    frames.add(frame);
                                    break;
                                }
                                case FrameDeviceInfo: {
                                    Frame frame = new DeviceInfoFrame();
                                    frame.frameType = FrameType.FrameDeviceInfo;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    frames.add(frame);
                                    break;
                                }
                                case FrameHTSensor: {
                                    Frame frame = new HtSensorFrame();
                                    frame.frameType = FrameType.FrameHTSensor;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    frames.add(frame);
                                    break;
                                }
                                case FrameAccSensor: {
                                    Frame frame = new AccSensorFrame();
                                    frame.frameType = FrameType.FrameAccSensor;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    frames.add(frame);
                                    break;
                                }
                                case FrameLightSensor: {
                                    Frame frame = new LightSensorFrame();
                                    frame.frameType = FrameType.FrameLightSensor;
                                    byte interval = slot[0][0];
                                    byte txPower = slot[1][0];
                                    BytesUtil.bytesToInt(slot[2]);
                                    frames.add(frame);
                                    break;
                                }
                                case FrameUnknown: {
                                    // Unknown slots still add an entry, typed FrameNone, so the
                                    // list holds one frame per slot and each position matches its
                                    // slot index.
                                    Frame frame = new Frame();
                                    frame.frameType = FrameType.FrameNone;
                                    frames.add(frame);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        GattSession session = service.session.gattSession;
                        session.frames = frames;
                        // Triggers are read only for firmware value 4 or above with at least one
                        // supported trigger. Otherwise setup completes right here.
                        if (service.firmwareVersion.value >= 4 && session.featureInfo.supportedTriggers.size() > 0) {
                            BleListener statusListener = service.listener;
                            if (statusListener != null) {
                                statusListener.onStateChanged(ConnectionState.READINGTRIGGERS, null);
                            }
                            service.state = service.stateReadingTriggers;
                            service.handler.postDelayed(service.readTriggersTimeout, 5000);
                            // One command 24 is sent per slot, carrying the slot index. Each reply
                            // is handled in onCharacteristicChanged, and all must arrive within
                            // the 5 s readTriggersTimeout.
                            for (int i = 0; i < service.session.gattSession.featureInfo.slotCount; i++) {
                                service.sendPacket(BytesUtil.buildCommand((byte) 24, new byte[]{(byte) i}));
                            }
                        } else {
                            BleListener statusListener = service.listener;
                            if (statusListener != null) {
                                statusListener.onStateChanged(ConnectionState.COMPLETED, null);
                            }
                            service.state = service.stateDone;
                        }
                    }
                }
                // After the 20 ms pause, processNext removes this completed read from the head of
                // the queue and starts the next request.
                SystemClock.sleep(20L);
                processNext();
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt,
                                              final BluetoothGattCharacteristic characteristic,
                                              final int status) {
                ConnectService.GattCallback gattHandler = (ConnectService.GattCallback) connectionListener;
                ConnectService service = gattHandler.service;
                ResultListener resultListener;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (characteristic.getUuid().equals(BleConstants.validationUuid)) {
                        // A successful validation write counts as the end of device validation
                        // only in stateValidating. There it cancels deviceValidateTimeout and
                        // stores the live gatt in the session.
                        if (service.state == service.stateValidating) {
                            service.handler.removeCallbacks(service.deviceValidateTimeout);
                            GattSession session = service.session.gattSession;
                            session.gatt = gatt;
                            byte[] key = session.key;
                            BytesUtil.bytesToHex(key);
                            // The current time in whole seconds since the epoch, sent as the 4
                            // bytes made by intToBytes. The sync reply comes back as command 10.
                            int time = (int) (System.currentTimeMillis() / 1000L);
                            switch (service.firmwareVersion) {
                                // Base firmware skips the password step and syncs time at once,
                                // with a 5 s syncTimeTimeout.
                                case VERSIONBASE: {
                                    BleListener statusListener = service.listener;
                                    if (statusListener != null) {
                                        statusListener.onStateChanged(ConnectionState.SYNCHRONIZINGTIME, null);
                                    }
                                    service.state = service.stateSyncing;
                                    service.handler.postDelayed(service.syncTimeTimeout, 5000);
                                    service.sendCommand(BytesUtil.intToBytes(time));
                                    break;
                                }
                                case VERSION0_9_8:
                                case VERSION0_9_9:
                                case VERSION2_0_0:
                                case VERSION2_2_60:
                                case VERSIONMAX: {
                                    // When a password is needed, the listener receives a handler
                                    // carrying the session key and gatt. The state changes only if
                                    // a listener exists, and the reply, command 19, must come
                                    // within 20 s.
                                    if (service.passwordRequired) {
                                        service.handler.postDelayed(service.passwordValidateTimeout, 20000);
                                        BleListener statusListener = service.listener;
                                        if (statusListener != null) {
                                            service.state = service.statePasswordValidating;
                                            statusListener.onStateChanged(ConnectionState.PASSWORDVALIDATING,
                                                    new PasswordValidationHandler(gattHandler, key, gatt));
                                        }
                                        break;
                                    }
                                    BleListener statusListener = service.listener;
                                    if (statusListener != null) {
                                        statusListener.onStateChanged(ConnectionState.SYNCHRONIZINGTIME, null);
                                    }
                                    service.state = service.stateSyncing;
                                    service.handler.postDelayed(service.syncTimeTimeout, 5000);
                                    service.sendCommand(BytesUtil.intToBytes(time));
                                    break;
                                }
                                case UNDEFIND: {
                                    // An undefined firmware version aborts setup and drops the
                                    // link.
                                    service.setAborted();
                                    service.client.disconnect(gatt.getDevice().getAddress());
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else {
                            DataListener dataListener = service.session.gattSession.dataListener;
                        }
                    } else if (characteristic.getUuid().equals(ConfigUuids.slotSelectUuid)) {
                        // The slot index is read back from the written value as an unsigned byte
                        // at offset 0. It chooses the row that later slot reads fill.
                        service.frameIndex = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    } else if (!characteristic.getUuid().equals(ConfigUuids.slotFrameUuid)
                            && !characteristic.getUuid().equals(ConfigUuids.slotAdvPowerUuid)
                            && characteristic.getUuid().equals(ConfigUuids.writeConfigUuid)) {
                        // Only a completed writeConfigUuid write reaches this branch. takeCallback
                        // hands its pending ResultListener a success result.
                        resultListener = service.session.gattSession.takeCallback();
                        if (resultListener != null) {
                            resultListener.onResult(true, null);
                        }
                    }
                } else if (service.state == service.stateDone) {
                    if (!characteristic.getUuid().equals(BleConstants.validationUuid)) {
                        if (characteristic.getUuid().equals(ConfigUuids.writeConfigUuid)
                                && (resultListener = service.session.gattSession.takeCallback()) != null) {
                            resultListener.onResult(false, null);
                        }
                    } else {
                        DataListener dataListener = service.session.gattSession.dataListener;
                    }
                }
                SystemClock.sleep(20L);
                // Every write completion, successful or not, advances the queue after a 20 ms
                // pause.
                processNext();
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                ConnectService.GattCallback gattHandler = (ConnectService.GattCallback) connectionListener;
                ConnectService service = gattHandler.service;
                byte[] value = characteristic.getValue();
                byte[] key = service.session.gattSession.key;
                byte[] data;
                DataListener dataListener;
                try {
                    data = CipherUtil.decrypt(key, value);
                    // 第三个字节为命令字
                    byte command = data[2];
                    // The time-sync reply cancels its timeout and starts the connectable read,
                    // which is command 22 with payload {0} and a 5 s timeout.
                    if (command == 10) {
                        service.handler.removeCallbacks(service.syncTimeTimeout);
                        byte result = data[3];
                        if (service.listener != null) {
                            service.listener.onStateChanged(ConnectionState.READINGCONNECTABLE, null);
                        }
                        service.state = service.stateReadingConnectable;
                        service.handler.postDelayed(service.readConnectableTimeout, 5000);
                        service.sendPacket(BytesUtil.buildCommand((byte) 22, new byte[]{0}));
                    } else if (command == 19) {
                        service.handler.removeCallbacks(service.passwordValidateTimeout);
                        // A zero byte 3 is the success path. During password validation it moves
                        // setup on to time sync, and at any other time it completes the pending
                        // result listener with true.
                        if (data[3] == 0) {
                            if (service.state == service.statePasswordValidating) {
                                if (service.listener != null) {
                                    service.listener.onStateChanged(ConnectionState.SYNCHRONIZINGTIME, null);
                                }
                                service.state = service.stateSyncing;
                                service.handler.postDelayed(service.syncTimeTimeout, 5000);
                                int time = (int) (System.currentTimeMillis() / 1000L);
                                service.sendCommand(BytesUtil.intToBytes(time));
                            } else {
                                ResultListener resultListener = service.session.gattSession.takeCallback();
                                if (resultListener != null) {
                                    resultListener.onResult(true, null);
                                }
                            }
                        } else if (service.state == service.statePasswordValidating) {
                            // A password failure during setup only raises an event. The state
                            // stays at password validation, and passwordValidateTimeout was
                            // already removed above.
                            if (service.listener != null) {
                                service.listener.onEvent(new DeviceEvent(62003L, "Failed"));
                            }
                        } else {
                            ResultListener resultListener = service.session.gattSession.takeCallback();
                            if (resultListener != null) {
                                resultListener.onResult(false, new DeviceEvent(62009L, "Failed"));
                            }
                        }
                    } else if (command == 22) {
                        service.handler.removeCallbacks(service.readConnectableTimeout);
                        boolean connectable = false;
                        // Checks every second byte from index 4 up to but not including the last
                        // byte. For a 9-byte value, that is indices 4 and 6. Any zero marks the
                        // device as connectable.
                        for (int i = 4; i < data.length - 1; i += 2) {
                            if (data[i] == 0) {
                                connectable = true;
                                break;
                            }
                        }
                        service.connectable = connectable;
                        if (service.state == service.stateReadingConnectable) {
                            service.state = service.stateReadingFeature;
                            if (service.listener != null) {
                                service.listener.onStateChanged(ConnectionState.READINGFEATURE, null);
                            }
                            service.handler.postDelayed(service.readFeatureTimeout, 5000);
                            // The feature read goes through the shared queue. Its result arrives
                            // in the featureUuid branch of onCharacteristicRead.
                            GattRequestQueue.getInstance().readCharacteristic(gatt.getDevice().getAddress(),
                                    ConfigUuids.configServiceUuid, ConfigUuids.featureUuid);
                        }
                    } else if (command == 24) {
                        service.handler.removeCallbacks(service.readTriggersTimeout);
                        TriggerData triggerData = new TriggerData();
                        // Trigger reply layout: byte 3 is the slot, byte 4 the trigger type, and
                        // bytes 5 to 8 the value. Bytes 9 to 12 are parameters, read only when
                        // firmware value is above 4.
                        triggerData.slot = data[3];
                        triggerData.triggerType = data[4];
                        triggerData.value = BytesUtil.bytesToNumber(Arrays.copyOfRange(data, 5, 9));
                        if (service.session.gattSession.featureInfo.firmwareVersion.value > 4) {
                            byte first = data[9];
                            byte second = data[10];
                            byte third = data[11];
                            byte fourth = data[12];
                            triggerData.parameters = new byte[]{first, second, third, fourth};
                        }
                        service.session.gattSession.triggers.add(triggerData);
                        // Setup completes when the reply for the last slot arrives. With slotCount
                        // 3, that is the reply whose byte 3 is 2.
                        if (data[3] + 1 == service.session.gattSession.featureInfo.slotCount) {
                            if (service.listener != null) {
                                service.listener.onStateChanged(ConnectionState.COMPLETED, null);
                            }
                            service.state = service.stateDone;
                        }
                    } else if (command == 28) {
                        // Bytes 3 and 4 of the command 28 reply go to parseSupportedFeatures.
                        ConnectService.parseSupportedFeatures(service, data[3], data[4]);
                    }
                    // After any command is handled, the whole decrypted value is also given to the
                    // session's data listener, if one is set.
                    dataListener = service.session.gattSession.dataListener;
                    if (dataListener == null) {
                        return;
                    }
                    BytesUtil.bytesToHex(data);
                } catch (Exception e) {
                    // A decrypt or parse failure is printed and the notification is dropped, so it
                    // never reaches the data listener.
                    e.printStackTrace();
                    return;
                }
                try {
                    // Exceptions thrown by the data listener are caught here so they cannot escape
                    // the GATT callback.
                    dataListener.onData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onDescriptorRead(final BluetoothGatt gatt,
                                         final BluetoothGattDescriptor descriptor,
                                         final int status) {
                // Descriptor reads and writes only advance the queue. Their status is not checked.
                processNext();

            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt gatt,
                                          final BluetoothGattDescriptor descriptor,
                                          final int status) {
                processNext();

            }

            @Override
            public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
            }

            @Override
            public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            }

        };
    }

    /**
     * Precondition: the finished request is still at the head. With an empty queue this throws.
     * The recursion drops requests whose address has no cached gatt. For example, with queue [A
     * done, B without a gatt, C], the call removes A, then B, then posts C. Java monitors are
     * reentrant, so the recursive call does not block on its own lock.
     */
    public final synchronized void processNext() {
        if (queue.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }

        queue.remove();
        // 由于队列是先进先出，所以如果当前队列不为空，那么就取出队列头的下一个请求并执行
        if (!queue.isEmpty()) {
            Request request = queue.peek();
            String adr = request.address;
            BluetoothGatt gatt = gatts.get(adr);
            if (gatt == null) {
                processNext();
            } else {
                handler.post(new GattTask(request, gatt));
            }
        }
    }

    /**
     * A request starts at once only if the queue was empty. Otherwise it waits for the processNext
     * call made by the completion of the one ahead. If its address has no gatt, processNext
     * discards it straight away.
     */
    public final synchronized void enqueue(Request request) {
        queue.add(request);
        // 队列中只有这一个请求时立即执行
        if (queue.size() == 1) {
            Request head = queue.peek();
            String adr = head.address;
            BluetoothGatt gatt = gatts.get(adr);
            if (gatt == null) {
                processNext();
            } else {
                handler.post(new GattTask(head, gatt));
            }
        }
    }

    /**
     * Returns without queuing anything when the gatt, service or characteristic is missing, so no
     * read callback follows for that call.
     */
    public void readCharacteristic(String adr, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = gatts.get(adr);
        if (gatt == null) {

            return;
        }
        final BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return;
        }

        enqueue(new GattRequestQueue.Request(RequestType.READ_CHARACTERISTIC, characteristic,adr,null));
    }

    /**
     * The characteristic, address and value travel together in the Request until it reaches the
     * head of the queue.
     */
    public void writeCharacteristic(String adr, final UUID serviceUuid, final UUID characteristicUuid,
                                    byte[] value) {
        BluetoothGatt gatt = gatts.get(adr);
        if (gatt == null) {

            return;
        }
        final BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // WRITE_TYPE_DEFAULT asks for a response, so onCharacteristicWrite fires and calls
        // processNext, which keeps the queue moving.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        enqueue(new GattRequestQueue.Request(RequestType.WRITE_CHARACTERISTIC, characteristic,adr,value));
    }

    public void disconnect(String adr) {
        BluetoothGatt gatt = gatts.get(adr);
        if (gatt == null) {

            return;
        }

        // The connection is closed and its gatt removed from the map. Requests for this address
        // that reach the head later find no gatt and are dropped by processNext or enqueue.
        gatt.disconnect();
        gatt.close();
        gatts.remove(adr);

    }

    /**
     * Requires at least 7 bytes, covering the header, the bitmap and one more byte. Byte 1 must
     * not be negative as a signed byte, so slot counts 0 to 127 pass and 0x80 (-128) fails.
     */
    private static boolean isFeatureDataComplete(byte[] featureData) {
        return featureData != null && featureData.length >= 7 && featureData[1] >= 0;
    }

    /**
     * A slot is usable only if all four value arrays exist, the first three are non-empty, and the
     * frame value has at least its two header bytes.
     */
    private static boolean hasSlotData(byte[][] slot) {
        if (slot == null || slot.length < 4) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (slot[i] == null || slot[i].length == 0) {
                return false;
            }
        }
        return slot[3] != null && slot[3].length >= 2;
    }

    /**
     * readCharacteristic and writeCharacteristic create only the two characteristic kinds.
     */
    public enum RequestType {
        READ_CHARACTERISTIC, READ_DESCRIPTOR, WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR
    }
}
