/*
 * Applies one scanned advertisement to the shared device list on the scanner's handler thread. An
 * unknown address is added only if its frame classifies as one of BleConstants.frameTypes. A known
 * address has its RSSI, MAC and timestamp refreshed and the frame parsed again. After either
 * change the whole list goes to the listener, but only while the scanner is scanning.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import ble.listener.FramesListener;
import ble.model.FrameType;
import app.ble.uuid.BleConstants;

import app.ble.scan.FrameClassifier;

public class DeviceFoundTask implements Runnable {
    public final BeaconScanner scanner;
    public final BluetoothDevice device;
    public final byte[] data;
    public final int rssi;

    public DeviceFoundTask(BeaconScanner scanner, BluetoothDevice device, byte[] data, int rssi) {
        this.scanner = scanner;
        this.device = device;
        this.data = data;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        String address = device.getAddress();
        // An address heard earlier with an unsupported frame was never stored, so each new
        // advertisement from it is classified again as if first seen.
        if (!BeaconScanner.devicesByAddress.containsKey(address)) {
            FrameType frameType = FrameClassifier.classify(this.data);
            for (FrameType supported : BleConstants.frameTypes) {
                if (frameType == supported) {
                    BeaconState beaconState = new BeaconState();
                    // RSSI, MAC and timestamp are set before parse, so whatever parse does runs
                    // with the values from this advertisement.
                    beaconState.frameParser.rssi = this.rssi;
                    beaconState.frameParser.macAddress = device.getAddress();
                    beaconState.frameParser.timestamp = System.currentTimeMillis();
                    beaconState.frameParser.parse(this.data);
                    BeaconScanner.devices.add(beaconState);
                    BeaconScanner.devicesByAddress.put(address, beaconState);
                    FramesListener framesListener = this.scanner.listener;
                    // The full device list is sent, not only the new device, and nothing is sent
                    // once stopScan has cleared scanning.
                    if (framesListener != null && this.scanner.scanning) {
                        framesListener.onFrames(BeaconScanner.devices);
                    }
                }
            }
            return;
        }
        BeaconState state = BeaconScanner.devicesByAddress.get(address);
        FrameType ft = FrameClassifier.classify(this.data);
        // the frame type with ordinal 2 leaves a known device unchanged
        switch (ft.ordinal()) {
            case 2:
                return;
            default:
                break;
        }
        // A known device keeps its BeaconState object, so the list entry and the map entry both
        // see these updates.
        state.frameParser.rssi = this.rssi;
        state.frameParser.macAddress = device.getAddress();
        long now = System.currentTimeMillis();
        long lastTime = state.frameParser.timestamp;
        state.frameParser.timestamp = now;
        // Parses into the existing parser, so values from earlier frames stay unless this frame
        // replaces them.
        state.frameParser.parse(this.data);
        if (this.scanner.listener != null && this.scanner.scanning) {
            this.scanner.listener.onFrames(BeaconScanner.devices);
        }
    }
}
