/*
 * A serializable record of one notification tied to a transaction type, phone number and
 * timestamp.
 */
package app.model

import app.model.types.TransactionType
import java.io.Serializable

data class Notification(
    @JvmField val reffId: String?,
    @JvmField val noHp: String,
    @JvmField val read: Boolean,
    @JvmField val type: TransactionType,
    @JvmField val title: String,
    @JvmField val message: String,
    @JvmField val stamp: Long,
    @JvmField val url: String
) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts empty
     * until assigned.
     */
    @JvmField var id: String = ""

    /**
     * url is left out of this text.
     */
    override fun toString(): String {
        return "Notification{id=$id,reffId=$reffId,noHp=$noHp,read=$read" +
            ",type=$type,title=$title,message=$message,stamp=$stamp}"
    }
}
