/*
 * Gson fills this model from JSON, matching each key named in @field:SerializedName. Both lists
 * hold ResDetailProductPpob, and every property is var, so it can change after parsing.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResListProductPpob (
  @field:SerializedName("detailProduk")
  var detailProduk: List<ResDetailProductPpob>,

  @field:SerializedName("listGameOnline")
  var listGameOnline: List<ResDetailProductPpob>,

  @field:SerializedName("uid")
  var uid: String,

  @field:SerializedName("pin")
  var pin: String,

  @field:SerializedName("status")
  var status: String,

  @field:SerializedName("ket")
  var ket: String
) : Serializable
