/*
 * Gson fills this transfer response from the JSON keys named in its annotations.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The 0.0 default for amount applies only when the class is built in Kotlin code. Gson finds no
 * no-arg constructor here, so it bypasses that default.
 */
data class ResTransfer(
  @field:SerializedName("code")
  var code: String,

  @field:SerializedName("noHp")
  var noHp: String,

  @field:SerializedName("name")
  var name: String,

  @field:SerializedName("amount")
  var amount: Double = 0.0,

  @field:SerializedName("reffCode")
  var reffCode: String,

  @field:SerializedName("message")
  var message: String
) : Serializable
