/*
 * Trigger sources with int codes 0 to 12. They cover motion, temperature, humidity and light
 * thresholds, and button events.
 */
package ble.model;

public enum TriggerType {
    /**
     * 运动检测
     */
    MOTION_DETECT(0),
    /**
     * 温度高于某值报警
     */
    TEMPERATURE_ABOVE_ALARM(1),
    /**
     * 温度低于某值报警
     */
    TEMPERATURE_BELOW_ALARM(2),
    /**
     * 湿度高于某值报警
     */
    HUMIDITY_ABOVE_ALRM(3),
    /**
     * 湿度低于某值报警
     */
    HUMIDITY_BELOW_ALRM(4),
    /**
     * 明亮度高于某值报警
     */
    LIGHT_ABOVE_ALRM(5),
    /**
     * 特殊事件:按下（断开）
     */
    BTN_PUSH_EVT(6),
    /**
     * 特殊事件：放开（合上）
     */
    BTN_RELEASE_EVT(7),
    /**
     * 特殊事件：单击
     */
    BTN_STAP_EVT(8),
    /**
     * Codes 9 and 10 continue the button events after 8. LIGHT_BELOW_ALARM comes after them at 11,
     * away from LIGHT_ABOVE_ALRM at 5.
     */
    BTN_DTAP_EVT(9),
    BTN_TTAP_EVT(10),

    /**
     * 明亮度低于某值报警
     */
    LIGHT_BELOW_ALARM(11),

    /**
     * none
     */
    TRIGGER_SRC_NONE(12);

    /**
     * Equals ordinal() for every constant. Inserting a new constant anywhere but the end breaks
     * that match.
     */
    public final int value;

    private TriggerType(int value) {
        this.value = value;
    }
}
