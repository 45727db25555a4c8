/*
 * Firmware levels whose values rise with declaration order, so comparing value or ordinal ranks
 * them the same way.
 */
package ble.model;

public enum FirmwareVersion {
    UNDEFIND(0),
    VERSIONBASE(1),
    VERSION0_9_8(2),
    VERSION0_9_9(3),
    VERSION2_0_0(4),
    VERSION2_2_60(5),

    VERSIONMAX(1000);
    public final int value;

    private FirmwareVersion(int value) {
        this.value = value;
    }
}
