/*
 * Empty class with no fields, constructors or methods declared.
 */
package ble.sensor;

public class SensorStub {

}
