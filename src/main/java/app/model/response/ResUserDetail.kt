/*
 * Holds a user profile parsed by Gson and converts it into the User model through toCustomer.
 */
package app.model.response

import app.model.Address
import app.model.User
import app.model.types.MerchantStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResUserDetail(
        @SerializedName("name")
    val name: String,
        @SerializedName("address")
    val address: Address?,
        @SerializedName("birthplace")
    val birthPlace: String?,
        @SerializedName("birthdate")
    val birthDate: String?,
        @SerializedName("gender")
    val gender: String?,
        @SerializedName("avatar")
    val avatar: String?,
        @SerializedName("email")
    val email: String?,
        @SerializedName("username")
    val userName: String,
        @SerializedName("noHp")
    val noHp: String,
        @SerializedName("status")
    val status: String,
        @SerializedName("currentTrxAmount")
    val currentTrxAmount: Double,
        @SerializedName("maxTrxAmount")
    val maxTrxAmount: Double,
        @SerializedName("virtualAccounts")
    val virtualAccounts: List<VirtualAccount>
) : Serializable{


    /**
     * Passes five values to the User constructor and sets three more afterwards; currentTrxAmount,
     * maxTrxAmount, userName and virtualAccounts are not carried over.
     */
    fun toCustomer() : User
    {

        // MerchantStatus.valueOf matches status exactly by constant name, case included, and
        // throws IllegalArgumentException for any other string.
        val customer = User(
                noHp = noHp,
                name = name,
                email = email,
                status = MerchantStatus.valueOf(status),
                address = address

                )
        // These are assigned after construction, so User must declare them as var.
        customer.referralCode = birthDate
        customer.photoUrl = birthPlace
        customer.passwordHash = gender



        return customer
    }
}
