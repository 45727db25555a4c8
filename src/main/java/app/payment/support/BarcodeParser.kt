/*
 * Turns scanned colon-separated strings into model objects: parsePasarind and parseQrCode each
 * split the input, check how many parts it has and return null for any shape they reject rather
 * than throwing.
 */
package app.payment.support

import app.model.QRCatalog
import app.util.capitalizeWords
import app.util.decodeBase64
import java.io.Serializable

object BarcodeParser {

    class BarcodePasarind(val type: String, var storeId: String? = null, var orderId: String? = null) : Serializable {
        override fun toString(): String {
            return "BarcodePasarind(type=$type, storeId=$storeId, orderId=$orderId)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BarcodePasarind) return false

            if (type != other.type) return false
            if (storeId != other.storeId) return false
            if (orderId != other.orderId) return false

            return true
        }

        /**
         * Mixes the same three fields that equals compares, so equal objects hash alike; storeId
         * and orderId are mutable, so changing either one changes the hash.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + (storeId?.hashCode() ?: 0)
            result = 31 * result + (orderId?.hashCode() ?: 0)
            return result
        }
    }

    fun parsePasarind(barcode: String): BarcodePasarind? {
        val data = barcode.split(":")

        // Exactly two parts are accepted: "S:abc" splits into [S, abc], while a payload holding
        // its own colon, such as "S:a:b", gives three parts and returns null.
        if (data.size != 2) {
            return null
        }

        if (data[0].capitalizeWords() == "S") {
            val json = decodeBase64(data[1]) ?: return null
            return BarcodePasarind(type = "STATIC", orderId = null, storeId = json)
        } else if (data[0].capitalizeWords() == "D") {
            val json = decodeBase64(data[1]) ?: return null
            return BarcodePasarind(type = "DYNAMIC", storeId = null, orderId = json)
        }

        return null
    }

    fun parseQrCode(qrValue: String): QRCatalog? {
        // Trailing empty parts are dropped first, so "a:b:c:" counts as three parts and yields c
        // with a null last field, while "a:b:c:d" passes c and d.
        val source = qrValue.split(":".toRegex()).dropLastWhile { it.isEmpty() }

        return if (source.size == 4) {
            QRCatalog(qrValue, source[2], source[3])
        } else if (source.size == 3) {
            QRCatalog(qrValue, source[2], null)
        } else {
            null
        }
    }
}
