package app.model

/**
 * Equality includes rssi and battery, so two readings of one beacon differ.
 */
data class Beacon(
  val storeId: String,
  val uuid: String,
  val major: Int,
  val minor: Int,
  val rssi: Int,
  val battery: Int,
  val mac: String,
  val txPower: Int
) {
  override fun toString(): String {
    return "Beacon(storeId=$storeId, uuid=$uuid, major=$major, minor=$minor, rssi=$rssi, battery=$battery, mac=$mac, txPower=$txPower)"
  }
}
