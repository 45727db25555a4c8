package ble.model;

public enum FrameType {
    /**
     * Indicates use of the "None" slot.
     */
    FrameNone(-3),

    /**
     * Indicates use of the "Connectable" slot.
     */
    FrameConnectable(-2),

    /**
     * Negative like the two slot entries above, so it cannot collide with any frame type code.
     */
    FrameUnknown(-1),

    /**
     * Indicates use of the TLM (telemetry) frame type.
     */
    FrameTLM(0x00),

    /**
     * Indicates use of the HTSensor frame type.
     */
    FrameHTSensor(0x01),

    /**
     * Indicates use of the AccSensor frame type.
     */
    FrameAccSensor(0x02),

    /**
     * Indicates use of the LightSensor frame type.
     */
    FrameLightSensor(0x03),

    /**
     * Indicates use of the OTA firmware update frame type.
     */
    FrameOTA(0x05),
    /**
     * Indicates use of the DeviceInfo frame type.
     */
    FrameDeviceInfo(0x06),
    /**
     * Indicates use of the UID (unique identifier) frame type.
     */
    FrameUID(0x64),
    /**
     * Indicates use of iBeacon Frame Type.
     */
    FrameiBeacon(0x65),
    /**
     * Indicates use of the URL Frame Type.
     */
    FrameURL(0x66),
    /**
     * Indicates use of the Config frame type.
     */
    FrameConfig(0x67);

    /**
     * Not final: assigning it changes that constant's code everywhere in the process. For example,
     * FrameUID reads 0x64 (100) by default.
     */
    public int code;
    private FrameType(int intParams){
        code = intParams;
    };
}
