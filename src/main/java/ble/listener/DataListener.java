/*
 * Receives a reset signal, sensor readings, and raw decrypted notification frames.
 */
package ble.listener;

import ble.sensor.SensorReading;

public interface DataListener {

    public void onReset();
    public void onData(SensorReading sensorData);
    /** A decrypted notification frame. */
    public void onData(byte[] data);

}
