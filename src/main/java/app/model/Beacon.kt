/*
 * Immutable record of one beacon reading tied to a store; all eight fields feed equality and
 * toString.
 */
package app.model

data class Beacon(
  @JvmField val storeId: String,
  @JvmField val uuid: String,
  @JvmField val major: Int,
  @JvmField val minor: Int,
  @JvmField val rssi: Int,
  @JvmField val battery: Int,
  @JvmField val mac: String,
  @JvmField val txPower: Int
) {
  override fun toString(): String {
    return "Beacon(storeId=$storeId, uuid=$uuid, major=$major, minor=$minor, rssi=$rssi, battery=$battery, mac=$mac, txPower=$txPower)"
  }
}
