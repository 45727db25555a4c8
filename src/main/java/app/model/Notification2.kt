package app.model

import app.model.types.TransactionType
import java.io.Serializable

data class Notification2(
    val reffId: String?,
    val noHp: String,
    val read: Boolean,
    val type: TransactionType,
    val title: String,
    val message: String,
    val stamp: Long,
    val url: String
) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore id.
     */
    var id: String = ""

    /**
     * Leaves out url.
     */
    override fun toString(): String {
        return "Notification{id=$id,reffId=$reffId,noHp=$noHp,read=$read" +
            ",type=$type,title=$title,message=$message,stamp=$stamp}"
    }
}
