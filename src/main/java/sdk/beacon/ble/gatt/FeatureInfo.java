package sdk.beacon.ble.gatt;

import app.ble.model.FeatureType;
import ble.model.FirmwareVersion;
import ble.model.FrameType;
import ble.model.TriggerType;

import java.util.ArrayList;

/**
 * What a connected beacon reports it supports: slots, frame types, tx powers, features, triggers.
 */
public class FeatureInfo {
    public FirmwareVersion firmwareVersion;
    public int slotCount;
    public ArrayList<FrameType> supportedFrames = new ArrayList<>();
    public byte[] supportedTxPowers;
    public ArrayList<FeatureType> types = new ArrayList<>();
    public ArrayList<TriggerType> supportedTriggers = new ArrayList<>();
}
