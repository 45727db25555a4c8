/*
 * Marker interface with no methods, passed alongside connection-state changes.
 */
package ble.listener;

public interface ListenerTag{

}
