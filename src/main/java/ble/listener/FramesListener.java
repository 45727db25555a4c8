/*
 * Callback receiving a list of beacon states in a single call.
 */
package ble.listener;

import app.ble.BeaconState;

import java.util.List;

public interface FramesListener {

    void onFrames(final List<BeaconState> frames);
}
