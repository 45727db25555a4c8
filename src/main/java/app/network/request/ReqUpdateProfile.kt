package app.network.request

import app.model.Address
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization throws NotSerializableException unless Address is Serializable too; birth
 * keys are lower-case.
 */
data class ReqUpdateProfile(
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email:String,
    @SerializedName("birthplace")
    val birthPlace: String,
    @SerializedName("birthdate")
    val birthDate: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("address")
    val address: Address
) : Serializable
