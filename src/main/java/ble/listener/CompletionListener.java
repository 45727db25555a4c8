/*
 * Callback reporting whether an operation succeeded, together with its device event.
 */
package ble.listener;

import ble.event.DeviceEvent;

public interface CompletionListener {

    public void onComplete(boolean isOk, DeviceEvent event);

}
