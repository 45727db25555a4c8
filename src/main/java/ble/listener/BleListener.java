/*
 * Callback for connection-state changes, each with a tag, and for device events.
 */
package ble.listener;

import ble.event.DeviceEvent;
import ble.model.ConnectionState;

public interface BleListener {
    public void onStateChanged(ConnectionState state, ListenerTag tag);
    public void onEvent(DeviceEvent event);
}
