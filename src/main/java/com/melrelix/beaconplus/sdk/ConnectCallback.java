/*
 * Operation marker holding a reference back to the ConnectService that installs it as the request
 * queue's callback.
 */
package com.melrelix.beaconplus.sdk;

import ble.gatt.op.OperationMarker;

public class ConnectCallback implements OperationMarker {

    public final ConnectService service;

    public ConnectCallback(ConnectService service) {
        this.service = service;
    }

}
