/*
 * Three Bluetooth adapter states: powered on, powered off, not supported.
 */
package ble.model;

public enum BluetoothState {
    BluetoothStatePowerOn,     //蓝牙连接打开状态
    BluetoothStatePowerOff,    //蓝牙连接关闭
    BluetoothStateNotSupported;//蓝牙连接不支持
}
