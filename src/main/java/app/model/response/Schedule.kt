/*
 * Holds one schedule entry for a store id and day number with open and closed strings, read-only
 * and compared by value over all five properties.
 */
package app.model.response

import java.io.Serializable

class Schedule : Serializable {

    val id: String = ""

    val storeId: String = ""

    /**
     * Defaults to -1, and the ids default to empty. Every property is a val with no constructor
     * parameter, so Kotlin code cannot set them, and other values can only arrive from outside the
     * constructor, such as through deserialization.
     */
    val dayNo: Int = -1

    val open: String? = ""

    val closed: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Schedule) return false

        val d = other as Schedule
        if (this.id != d!!.id) return false
        if (this.storeId != d.storeId) return false
        if (this.dayNo != d.dayNo) return false
        if (this.open != d.open) return false

        return this.closed == d.closed
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + storeId.hashCode()
        result = 31 * result + dayNo
        result = 31 * result + if (open == null) 0 else open.hashCode()
        result = 31 * result + if (closed == null) 0 else closed.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResSchedule(id=$id, storeId=$storeId, dayNo=$dayNo, open=$open, closed=$closed)"
    }

}
