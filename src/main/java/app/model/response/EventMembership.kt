/*
 * Describes one event with its dates, amount, receiver type, chapter and paid flag as read by
 * Gson. Unlike most classes here it does not implement Serializable. Equality and hashing cover
 * all nine properties.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

class EventMembership  {

    @SerializedName("eventId")
    var eventId  : String? = null

    @SerializedName("eventTitle")
    var eventTitle  : String? = null

    @SerializedName("eventDesc")
    var eventDesc  : String? = null

    /**
     * Dates stay raw strings, and nothing in this class parses or checks them.
     */
    @SerializedName("eventDate")
    var eventDate  : String? = null

    @SerializedName("expiredDate")
    var expiredDate  : String? = null

    @SerializedName("amount")
    var amount  : Double = 0.0

    @SerializedName("eventReceiverType")
    var eventReceiverType  : Int = 0

    @SerializedName("chapterId")
    var chapterId  : String? = null

    /**
     * The JSON key is "payd" while the Kotlin property is isPayd, and the annotation is what ties
     * the two together.
     */
    @SerializedName("payd")
    var isPayd  : Boolean = false


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EventMembership) return false

        val that = other as EventMembership?
        if (this.eventId != that!!.eventId) return false
        if (this.eventTitle != that.eventTitle) return false
        if (this.eventDesc != that.eventDesc) return false
        if (this.eventDate != that.eventDate) return false
        if (this.expiredDate != that.expiredDate) return false
        // Doubles are compared with compareTo, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0, matching the Double.hashCode used below.
        if (this.amount.compareTo(that.amount) != 0) return false
        if (this.eventReceiverType != that.eventReceiverType) return false
        if (this.chapterId != that.chapterId) return false
        if (this.isPayd != that.isPayd) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (eventId == null) 0 else eventId!!.hashCode()
        result = 31 * result + if (eventTitle == null) 0 else eventTitle!!.hashCode()
        result = 31 * result + if (eventDesc == null) 0 else eventDesc!!.hashCode()
        result = 31 * result + if (eventDate == null) 0 else eventDate!!.hashCode()
        result = 31 * result + if (expiredDate == null) 0 else expiredDate!!.hashCode()
        val __amount = amount
        result = 31 * result + __amount.hashCode()
        // The Int is added directly. For example, with every string null, amount 0.0 (hash 0) and
        // isPayd false, a receiver type of 2 gives 2 after this step, 62 after chapterId and 1922
        // after isPayd.
        result = 31 * result + eventReceiverType
        result = 31 * result + if (chapterId == null) 0 else chapterId!!.hashCode()
        result = 31 * result + if (isPayd) 1 else 0

        return result
    }

    override fun toString(): String {
        return "ResEventMembership(eventId=$eventId, eventTitle=$eventTitle, eventDesc=$eventDesc, eventDate=$eventDate, " +
                "expiredDate=$expiredDate, amount=$amount, eventReceiverType=$eventReceiverType, chapterId=$chapterId, " +
                "isPayd=$isPayd)"
    }



}
