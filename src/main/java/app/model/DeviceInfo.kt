/*
 * Carries the OS version, API level and hardware names as read-only, Java-serializable values.
 */
package app.model

import java.io.Serializable

class DeviceInfo(val osVersion: String, val apiLevel: Int,
                 val device: String, val model: String,
                 val product: String, val brand: String, val manufacture: String) : Serializable
