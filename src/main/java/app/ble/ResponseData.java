/*
 * Plain holder for a parsed device response: the raw bytes, a type code, the firmware model and
 * lists of frame and trigger types.
 */
package app.ble;

import ble.model.FirmwareVersion;
import ble.model.FrameType;
import ble.model.TriggerType;

import java.util.ArrayList;
import java.util.List;

public class ResponseData {
    public byte[] rawData;
    public int type;
    public FirmwareVersion deviceType;
    public List<FrameType> commands = new ArrayList<>();
    public ArrayList<TriggerType> responses = new ArrayList<>();
}
