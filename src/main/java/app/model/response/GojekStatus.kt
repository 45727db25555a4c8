/*
 * Holds the state of one delivery order parsed from JSON by Gson: order numbers, buyer and seller
 * addresses, driver and vehicle data, times, price texts, insurance details and a status text. All
 * 23 properties are nullable vars that start as null. equals, hashCode and toString each walk them
 * in declaration order. Money values arrive as strings, so any arithmetic must parse them first.
 */
package app.model.response

import app.network.request.InsuranceDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GojekStatus  : Serializable{

    @SerializedName("orderNo")
    var orderNo  : String? =  null

    @SerializedName("buyerAddressName")
    var buyerAddressName : String? =  null

    /**
     * Kept as text exactly as received, so comparing two prices compares strings and "10000"
     * differs from "10000.0".
     */
    @SerializedName("totalPrice")
    var totalPrice : String? =  null

    @SerializedName("buyerAddressDetail")
    var buyerAddressDetail : String? =  null

    @SerializedName("receiverName")
    var receiverName : String? =  null

    /**
     * This time, like the created and closed times, is a plain string with no format enforced by
     * this class.
     */
    @SerializedName("orderArrivalTime")
    var orderArrivalTime : String? =  null

    @SerializedName("cancelDescription")
    var cancelDescription : String? =  null

    @SerializedName("liveTrackingUrl")
    var liveTrackingUrl : String? =  null

    @SerializedName("orderClosedTime")
    var orderClosedTime : String? =  null

    @SerializedName("sellerAddressDetail")
    var sellerAddressDetail : String? =  null

    @SerializedName("driverId")
    var driverId : String? =  null

    @SerializedName("storeOrderId")
    var storeOrderId : String? =  null

    @SerializedName("driverPhoto")
    var driverPhoto : String? =  null

    @SerializedName("bookingType")
    var bookingType : String? =  null

    /**
     * This is the only property that is not a string. Its type comes from the request package, and
     * equals, hashCode and toString defer to that class's own implementations for it.
     */
    @SerializedName("insuranceDetails")
    var insuranceDetails : InsuranceDetails? =  null

    @SerializedName("vehicleNumber")
    var vehicleNumber : String? =  null

    @SerializedName("totalDiscount")
    var totalDiscount : String? =  null

    @SerializedName("sellerAddressName")
    var sellerAddressName : String? =  null

    @SerializedName("driverName")
    var driverName : String? =  null

    @SerializedName("driverPhone")
    var driverPhone : String? =  null

    @SerializedName("id")
    var id : String? =  null

    @SerializedName("orderCreatedTime")
    var orderCreatedTime : String? =  null

    /**
     * Free-form status text; this class checks no set of allowed values.
     */
    @SerializedName("status")
    var status : String? =  null

    /**
     * Wraps each string in single quotes, so a null field prints as 'null' and an empty one as '',
     * which keeps the two apart in logs. insuranceDetails is printed without quotes through its
     * own toString.
     */
    override fun toString(): String {
        return "ResGojekStatus(orderNo='$orderNo', buyerAddressName='$buyerAddressName', " +
                "totalPrice='$totalPrice', buyerAddressDetail='$buyerAddressDetail', receiverName='$receiverName', " +
                "orderArrivalTime='$orderArrivalTime', cancelDescription='$cancelDescription', liveTrackingUrl='$liveTrackingUrl', " +
                "orderClosedTime='$orderClosedTime', sellerAddressDetail='$sellerAddressDetail', driverId='$driverId', " +
                "storeOrderId='$storeOrderId', driverPhoto='$driverPhoto', bookingType='$bookingType', " +
                "insuranceDetails=$insuranceDetails, vehicleNumber='$vehicleNumber', totalDiscount='$totalDiscount', " +
                "sellerAddressName='$sellerAddressName', driverName='$driverName', driverPhone='$driverPhone', " +
                "id='$id', orderCreatedTime='$orderCreatedTime', status='$status')"
    }

    /**
     * Compares all 23 properties in declaration order and stops at the first mismatch. The !! cast
     * is reached only after the is-check, so it never throws. Two orders with the same orderNo but
     * any other difference, such as a changed status, are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GojekStatus) return false

        val e = other as GojekStatus?
        if (this.orderNo != e!!.orderNo) return false
        if (this.buyerAddressName != e.buyerAddressName) return false
        if (this.totalPrice != e.totalPrice) return false
        if (this.buyerAddressDetail != e.buyerAddressDetail) return false
        if (this.receiverName != e.receiverName) return false
        if (this.orderArrivalTime != e.orderArrivalTime) return false
        if (this.cancelDescription != e.cancelDescription) return false
        if (this.liveTrackingUrl != e.liveTrackingUrl) return false
        if (this.orderClosedTime != e.orderClosedTime) return false
        if (this.sellerAddressDetail != e.sellerAddressDetail) return false
        if (this.driverId != e.driverId) return false
        if (this.storeOrderId != e.storeOrderId) return false
        if (this.driverPhoto != e.driverPhoto) return false
        if (this.bookingType != e.bookingType) return false
        if (this.insuranceDetails != e.insuranceDetails) return false
        if (this.vehicleNumber != e.vehicleNumber) return false
        if (this.totalDiscount != e.totalDiscount) return false
        if (this.sellerAddressName != e.sellerAddressName) return false
        if (this.driverName != e.driverName) return false
        if (this.driverPhone != e.driverPhone) return false
        if (this.id != e.id) return false
        if (this.orderCreatedTime != e.orderCreatedTime) return false
        if (this.status != e.status) return false

        return true
    }

    /**
     * Follows the equals field list exactly, so equal objects hash alike. Each null adds 0, and
     * insuranceDetails adds its own hashCode. Every property is a mutable var, so changing one
     * after the object is stored in a hash set or used as a map key changes its hash, and the
     * entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result = if (orderNo == null) 0 else orderNo!!.hashCode()
        result = 31 * result + if (buyerAddressName == null) 0 else buyerAddressName!!.hashCode()
        result = 31 * result + if (totalPrice == null) 0 else totalPrice!!.hashCode()
        result = 31 * result + if (buyerAddressDetail == null) 0 else buyerAddressDetail!!.hashCode()
        result = 31 * result + if (receiverName == null) 0 else receiverName!!.hashCode()
        result = 31 * result + if (orderArrivalTime == null) 0 else orderArrivalTime!!.hashCode()
        result = 31 * result + if (cancelDescription == null) 0 else cancelDescription!!.hashCode()
        result = 31 * result + if (liveTrackingUrl == null) 0 else liveTrackingUrl!!.hashCode()
        result = 31 * result + if (orderClosedTime == null) 0 else orderClosedTime!!.hashCode()
        result = 31 * result + if (sellerAddressDetail == null) 0 else sellerAddressDetail!!.hashCode()
        result = 31 * result + if (driverId == null) 0 else driverId!!.hashCode()
        result = 31 * result + if (storeOrderId == null) 0 else storeOrderId!!.hashCode()
        result = 31 * result + if (driverPhoto == null) 0 else driverPhoto!!.hashCode()
        result = 31 * result + if (bookingType == null) 0 else bookingType!!.hashCode()
        result = 31 * result + if (insuranceDetails == null) 0 else insuranceDetails!!.hashCode()
        result = 31 * result + if (vehicleNumber == null) 0 else vehicleNumber!!.hashCode()
        result = 31 * result + if (totalDiscount == null) 0 else totalDiscount!!.hashCode()
        result = 31 * result + if (sellerAddressName == null) 0 else sellerAddressName!!.hashCode()
        result = 31 * result + if (driverName == null) 0 else driverName!!.hashCode()
        result = 31 * result + if (driverPhone == null) 0 else driverPhone!!.hashCode()
        result = 31 * result + if (id == null) 0 else id!!.hashCode()
        result = 31 * result + if (orderCreatedTime == null) 0 else orderCreatedTime!!.hashCode()
        result = 31 * result + if (status == null) 0 else status!!.hashCode()

        return result
    }



}
