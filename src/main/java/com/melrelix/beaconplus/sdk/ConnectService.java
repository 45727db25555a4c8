/*
 * Service that manages a connection to a BLE beacon through the shared GattRequestQueue singleton.
 * onCreate installs its ConnectCallback and a GattCallback on that queue, and onDestroy removes
 * them only if they still belong to this instance. Clients in the same process reach the service
 * through LocalBinder. Authentication sends the device MAC and a random nonce encrypted under a
 * fixed key, and the nonce is also copied into the session key that sendPacket uses for later
 * writes. The state integers mark the connection stage, and each timeout runnable reports an event
 * and disconnects.
 */
package com.melrelix.beaconplus.sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import util.crypto.CipherUtil;

import app.ble.BeaconScanner;
import app.ble.BeaconState;
import app.ble.GattSession;
import app.ble.WriteCharacteristicTask;
import app.ble.crypto.BleCrypto;
import ble.event.DeviceEvent;
import ble.gatt.op.GattRequestQueue;
import ble.gatt.op.OperationMarker;
import ble.listener.BleListener;
import ble.model.ConnectionState;
import ble.model.FirmwareVersion;
import app.ble.model.FeatureType;
import app.ble.uuid.BleConstants;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class ConnectService extends Service {

    /**
     * Holds the device, the GATT session and the session key, which the static helpers reach
     * through the service argument.
     */
    public BeaconState session = new BeaconState();

    public GattRequestQueue client;
    public BleListener listener;
    public OperationMarker callback = new ConnectCallback(this);

    public Handler handler = new Handler();

    /**
     * Starts at 0, which is none of the named stages. setDisconnected and setAborted set the
     * negative values.
     */
    public int state = 0;
    public int stateConnecting = 2;
    public int stateReading = 3;
    public int stateValidating = 4;
    public int stateSyncing = 5;

    public int stateReadingConnectable = 6;
    public int stateReadingFeature = 7;
    public int stateReadingFrames = 8;
    public int stateReadingTriggers = 9;
    public int statePasswordValidating = 10;

    public int stateDone = 11;

    public int stateDisconnected = -1;
    public int stateAborted = -2;

    public ConnectionState connectionState = ConnectionState.UNDEFIND;
    public int frameIndex;
    public int slotCount;
    public FirmwareVersion firmwareVersion = FirmwareVersion.UNDEFIND;
    public boolean passwordRequired;
    public boolean connectable;

    /**
     * Each timeout reports event code 600001 with its own message and then disconnects. It needs
     * client, which onCreate sets, and session.device to be non-null when it runs.
     */
    public Runnable connectingTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "Connecting Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable readingInfoTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "ReadingInfo Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable deviceValidateTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "DeviceValidate Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable syncTimeTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "Synchronize Time Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable readConnectableTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "ReadConnectable Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable readFeatureTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "ReadFeature Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable readFramesTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "Read Frames Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable readTriggersTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "Read Triggers Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public Runnable passwordValidateTimeout = new Runnable() {
        public void run() {
            if (listener != null)
                listener.onEvent(new DeviceEvent(600001L, "Password Validate Timeout"));
            client.disconnect(session.device.address);
        }
    };

    public boolean ready;
    public byte[][][] frames;
    public boolean busy;
    public Integer pendingCode;

    public ConnectService() {
        new HashMap<>();
        new HashMap<>();
    }

    public void sendCommand(byte[] value) {
        // Wraps value as a command of type 10, then encrypts and writes it through sendPacket.
        sendPacket(BleCrypto.buildCommand((byte) 10, value));
    }

    public final void setDisconnected() {
        state = stateDisconnected;

        if (session.gattSession.flag) {

        }
    }

    public final void setAborted() {
        state = stateAborted;

        if (session.gattSession.flag) {

        }
    }

    // Each set bit of the two bytes marks a supported feature; the high byte covers bits 8 and up.
    public static void parseSupportedFeatures(ConnectService service, byte high, byte low) {
        // Bit i of high stands for feature bit i+8, so high 0x01 adds the type whose bit is 8. For
        // bit 7, (byte)(1<<7) is -128, and the mask still works because both operands sign-extend
        // the same way. Types whose bit lies outside 0 to 15 are never added.
        for (int bit = 0; bit < 8; bit++) {
            if (((byte) (1 << bit) & high) != 0) {
                for (FeatureType type : FeatureType.values()) {
                    if (type.bit == bit + 8) {
                        String message = "value" + type;
                        service.session.gattSession.featureInfo.types.add(type);
                    }
                }
            }
        }
        for (int bit = 0; bit < 8; bit++) {
            if (((byte) (1 << bit) & low) != 0) {
                for (FeatureType type : FeatureType.values()) {
                    if (type.bit == bit) {
                        service.session.gattSession.featureInfo.types.add(type);
                    }
                }
            }
        }
    }

    // Fills the session key with a random nonce and sends the encrypted MAC + nonce to the device.
    public static void sendAuthentication(ConnectService service, BluetoothGatt gatt) {
        // Removing the colons from an address such as "AA:BB:CC:DD:EE:FF" leaves 12 hex digits,
        // which become 6 bytes.
        byte[] mac = BleCrypto.hexToBytes(gatt.getDevice().getAddress().replaceAll(":", ""));
        Random random = new SecureRandom();
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        GattSession gattSession = service.session.gattSession;
        // Copies the nonce into the key from index 8 onward. Index 8 reads nonce[0], so a key
        // longer than 16 bytes would run past the 8-byte nonce.
        for (int index = 8; index < gattSession.key.length; index++) {
            gattSession.key[index] = nonce[index - 8];
        }
        // The payload is 6 MAC bytes, 8 nonce bytes and 2 zero bytes, 16 bytes in all.
        byte[] payload = BleCrypto.concat(BleCrypto.concat(mac, nonce), new byte[2]);
        // If encryption throws, this empty array is what gets posted for writing.
        byte[] encrypted = new byte[0];
        try {
            encrypted = CipherUtil.encrypt(BleConstants.AUTH_KEY, payload);
            BleCrypto.toHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The write is posted to handler, so it runs on the looper thread the service was created
        // on, not on the caller's thread.
        service.handler.post(new WriteCharacteristicTask(service, gatt, encrypted));
    }

    public void sendPacket(byte[] value) {
        try {
            // Encrypts with the session key, so the nonce from sendAuthentication must already be
            // in place. Any failure is printed and nothing is written.
            byte[] encrypted = CipherUtil.encrypt(session.gattSession.key, value);
            GattRequestQueue.getInstance().writeCharacteristic(session.gattSession.gatt.getDevice().getAddress(),
                    BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        (client = GattRequestQueue.getInstance()).callback = callback;
        client.connectionListener = new GattCallback();
        BeaconScanner.init(this);
    }

    /**
     * Static entry point for disconnect notices. It only moves the state to stateDisconnected.
     */
    public static void onDisconnected(ConnectService service, String address) {
        service.setDisconnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Drops any pending timeouts so none fires after the service is gone.
        handler.removeCallbacksAndMessages(null);
        if (client != null) {
            // Identity checks keep a newer service's registrations on the shared queue from being
            // cleared.
            if (client.callback == callback)
                client.callback = null;
            if (client.connectionListener instanceof GattCallback
                    && ((GattCallback) client.connectionListener).service == this)
                client.connectionListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        /**
         * Gives clients in the same process a direct reference to this service instance.
         */
        public final ConnectService service = ConnectService.this;
    }

    /**
     * Receives the GATT events that GattRequestQueue forwards for this service's connection.
     */
    public class GattCallback implements GattRequestQueue.GattCallbackListener {
        /**
         * Lets onDestroy tell whether the listener on the shared queue belongs to this instance.
         */
        public final ConnectService service = ConnectService.this;
    }

}
