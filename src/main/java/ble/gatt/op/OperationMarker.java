/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package ble.gatt.op;

public interface OperationMarker {

}
