/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package ble.listener;

public interface ConnectionMarker{

}
