/*
 * Pop-up identifier and type pair with an auto-numbered id.
 */
package app.model

import androidx.room.PrimaryKey

data class PopUpInfo(@JvmField val popUpId: String, @JvmField val type: String) {

  @PrimaryKey(autoGenerate = true)
  @JvmField var id:Long=0

  /**
   * id is not printed.
   */
  override fun toString(): String {
    return "PopUpInfo(popUpId=$popUpId, type=$type)"
  }
}
