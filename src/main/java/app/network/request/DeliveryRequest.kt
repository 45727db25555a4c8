/*
 * Describes one delivery request as a flat Gson-serializable record of origin and destination
 * details, pricing, courier and service codes, and transaction references. Every parameter has a
 * default, so the class can be built with no arguments and only the needed fields named. Origin
 * and destination each carry a name, contact name, contact phone, note, address and lat-long
 * string.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The nullable string fields still default to an empty string rather than null, so they go out as
 * empty values unless a caller explicitly passes null. Insurance details default to null; under
 * Gson's default settings that key is left out of the JSON. Price defaults to zero.
 */
data class DeliveryRequest(
    @SerializedName("deliveryTrxNo")
    val deliveryTrxNo: String = "",
    @SerializedName("item")
    val item: String = "",
    @SerializedName("price")
    val price: Double = 0.0,
    @SerializedName("destinationAddress")
    val destinationAddress: String = "",
    @SerializedName("serviceCode")
    val serviceCode: String = "",
    @SerializedName("originContactName")
    val originContactName: String? = "",
    @SerializedName("originAddress")
    val originAddress: String? = "",
    @SerializedName("destinationContactName")
    val destinationContactName: String? = "",
    @SerializedName("originLatLong")
    val originLatLong: String? = "",
    @SerializedName("destinationNote")
    val destinationNote: String? = "",
    @SerializedName("originContactPhone")
    val originContactPhone: String? = "",
    @SerializedName("destinationLatLong")
    val destinationLatLong: String? = "",
    @SerializedName("destinationContactPhone")
    val destinationContactPhone: String? = "",
    @SerializedName("originNote")
    val originNote: String? = "",
    @SerializedName("destinationName")
    val destinationName: String? = "",
    @SerializedName("insuranceDetails")
    val insuranceDetails: InsuranceDetails? = null,
    @SerializedName("courierCode")
    val courierCode: String = "",
    @SerializedName("originName")
    val originName: String? = "",
    @SerializedName("displayService")
    val displayService: String? = "",
    @SerializedName("merchantTrxNo")
    val merchantTrxNo: String = "",
    @SerializedName("transactionType")
    val transactionType: String = "",
    @SerializedName("postalCode")
    val postalCode: String = ""
) : Serializable
