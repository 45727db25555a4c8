/*
 * Event whose constructor takes a sequence and a message but keeps neither.
 */
package ble.event;

public class DeviceEvent {

    public DeviceEvent(long sequence, String message) {
    }
}
