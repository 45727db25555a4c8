/*
 * Gson maps four string keys onto this record, which, unlike the other response models here, is
 * not Serializable.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

data class ResListTv(
  @field:SerializedName("id")
  var id: String,

  @field:SerializedName("namaProduk")
  var namaProduk: String,

  @field:SerializedName("produk")
  var produk: String,

  @field:SerializedName("kodeProduk")
  var kodeProduk: String
)
