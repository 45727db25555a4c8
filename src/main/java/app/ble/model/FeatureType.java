package app.ble.model;

/**
 * Optional device features, one bit each in the two bytes of the command-28 reply; the bits follow
 * the trigger sources of TriggerType.
 */
public enum FeatureType {
    MOTION_DETECT(0),
    TEMPERATURE_ABOVE_ALARM(1),
    TEMPERATURE_BELOW_ALARM(2),
    HUMIDITY_ABOVE_ALARM(3),
    HUMIDITY_BELOW_ALARM(4),
    LIGHT_ABOVE_ALARM(5),
    BUTTON_PUSH(6),
    BUTTON_RELEASE(7),
    BUTTON_SINGLE_TAP(8),
    BUTTON_DOUBLE_TAP(9),
    BUTTON_TRIPLE_TAP(10),
    LIGHT_BELOW_ALARM(11);

    public final int bit;

    FeatureType(int bit) {
        this.bit = bit;
    }
}
