/*
 * Callback reporting whether an operation succeeded, together with its device event.
 */
package ble.listener;

import ble.event.DeviceEvent;

public interface ResultListener {
    public void onResult(boolean isOk, DeviceEvent event);
}
