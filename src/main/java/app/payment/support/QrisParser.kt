/*
 * Parses a QRIS payload made of two-digit tag, two-digit length and value fields into a
 * QRISObject, checking the payload tag and the CRC. parse hands the text to splitElements and
 * walks the resulting TLVElement list in order. It fills QRISObject fields per tag, splitting tags
 * 26 to 51 and 62 a second time into nested elements, and meanwhile rebuilds the text the CRC
 * covers. After the last element, the CRC computed from that text must equal the tag 63 value, or
 * parse throws.
 */
package app.payment.support

import android.util.Log
import java.io.Serializable

fun parse(text: String): QRISObject {
    var splitCode = splitElements(text)
    // Collects each element in its original text form, so the CRC is computed over exactly the
    // characters that were read.
    val crcBuilder = StringBuilder()

    val result = QRISObject()
    // map runs only for its side effects, in input order; a repeated tag overwrites single-valued
    // fields, while each of tags 02 to 50 appends one list entry.
    splitCode.map {
        // Logs every element at error level, values included, before it is interpreted.
        Log.e("QRIS", "${it.key}, : length: ${it.length}, value: ${it.value}")
        // A non-numeric tag key makes toInt throw NumberFormatException and ends the parse.
        when (it.key.toInt()) {
            0 -> {
                result.payload = it.value
                if (it.value != "01") throw Exception("Payload not valid")
            }
            1 -> {
                // A missing tag 01 leaves pointInitiation null.
                result.pointInitiation = when (it.value) {
                    "11" -> PointOfInitiation.STATIC
                    "12" -> PointOfInitiation.DYNAMIC
                    else -> PointOfInitiation.UNKNOWN
                }
            }
            in 2..25 -> {
                // The list is copied and reassigned on each tag, so entries from tags 02 to 25
                // accumulate in the order they appear.
                val merchants = result.merchantPrincipal?.toMutableList() ?: mutableListOf()
                // Only tags 02 to 05 keep their key and value, e.g. tag 04 gives a MASTERCARD
                // entry; tags 06 to 25 are still added, but with empty key and value and CardBrand
                // UNKNOWN.
                val merchantInfo = when (it.key.toInt()) {
                    in 2..3 -> QRISMerchantInfoPrincipal(it.key, it.value, CardBrand.VISA)
                    in 4..5 -> QRISMerchantInfoPrincipal(it.key, it.value, CardBrand.MASTERCARD)
                    else -> QRISMerchantInfoPrincipal("", "", CardBrand.UNKNOWN)
                }
                merchants.add(merchantInfo)
                result.merchantPrincipal = merchants
            }
            in 26..50 -> {
                // Each tag from 26 to 50 becomes one QRISMerchantInfoDomestik whose code records
                // the tag, e.g. 26.
                val mInfo = result.merchantInfoDomestik
                // The value is itself a TLV string, so a malformed inner length throws just like
                // an outer one.
                val merchantValueSplit = splitElements(it.value)
                val merchants = mInfo?.toMutableList() ?: mutableListOf()
                val merchantInfo = QRISMerchantInfoDomestik().apply { code = it.key.toInt() }
                merchantValueSplit.map {
                    // Sub-tags other than 00 to 03 are read but dropped.
                    when (it.key.toInt()) {
                        0 -> {
                            merchantInfo.guid = it.value
                            if (it.value.toLowerCase().substring(0, 4) == "www.") {
                                throw Exception("Global identifier not valid")
                            }
                        }
                        1 -> {
                            merchantInfo.pan = it.value
                        }
                        2 -> {
                            merchantInfo.id = it.value
                        }
                        3 -> {
                            merchantInfo.criteria = it.value
                        }
                        else -> {
                        }
                    }
                }
                merchants.add(merchantInfo)
                result.merchantInfoDomestik = merchants
            }
            51 -> {
                val merchantValueSplit = splitElements(it.value)
                // Tag 51 holds one object rather than a list, so a second tag 51 replaces the
                // first; only sub-tags 00 and 02 are kept.
                val merchantInfoReservedDomestik = QRISMerchantInfoReservedDomestik()
                merchantValueSplit.map {
                    when (it.key.toInt()) {
                        0 -> {
                            merchantInfoReservedDomestik.guid = it.value
                        }
                        2 -> {
                            merchantInfoReservedDomestik.merchantId = it.value
                        }
                        else -> {
                        }
                    }
                }

                result.merchantInfoReservedDomestik = merchantInfoReservedDomestik
            }
            52 -> {
                // Tags 52, 53, 54 and 58 to 61 are stored as the raw value strings.
                result.mcc = it.value
            }
            53 -> {
                result.transactionCurrency = it.value
            }
            54 -> {
                result.transactionAmount = it.value
            }
            55 -> {
                // strip leading zeros, keeping a single "0"
                val value = it.value.replaceFirst("^0+(?!$)".toRegex(), "")
                // toInt throws on a non-digit value; "01" becomes 1.
                result.tipType = value.toInt()
            }
            56 -> {
                result.tipFixed = it.value.toDouble()
            }
            57 -> {
                result.tipPercentage = it.value.toDouble()
            }
            58 -> {
                result.countryCode = it.value
            }
            59 -> {
                result.merchantName = it.value
            }
            60 -> {
                result.merchantCity = it.value
            }
            61 -> {
                result.postalCode = it.value
            }
            62 -> {
                val additionalData = splitElements(it.value)
                // Here it is still the outer tag 62 element, so realVal keeps the unsplit value;
                // assigning before the loop means the !! reads inside it never see null.
                result.additionalData = QRISAdditionalData().apply { realVal = it.value }
                additionalData.map {
                    when (it.key.toInt()) {
                        1 -> {
                            // The value must fit in an Int, so a number longer than ten digits
                            // or one holding letters leaves the field at 0.
                            result.additionalData!!.billNumber =
                                it.value.replaceFirst("^0+(?!$)".toRegex(), "").toIntOrNull() ?: 0
                        }
                        2 -> {
                            // Same Int rule as the bill number: "081234567890" loses its leading
                            // zero, becomes eleven digits, overflows Int and leaves 0.
                            result.additionalData!!.mobileNumber =
                                it.value.replaceFirst("^0+(?!$)".toRegex(), "").toIntOrNull() ?: 0
                        }
                        3 -> {
                            result.additionalData!!.storeLabel = it.value
                        }
                        4 -> {
                            result.additionalData!!.loyaltyNumber = it.value
                        }
                        5 -> {
                            result.additionalData!!.referenceLabel = it.value
                        }
                        6 -> {
                            result.additionalData!!.customerLabel = it.value
                        }
                        7 -> {
                            result.additionalData!!.terminalLabel = it.value
                        }
                        8 -> {
                            result.additionalData!!.purposeOftransaction = it.value
                        }
                        9 -> {
                            result.additionalData!!.addtionalConsumer = it.value
                        }
                        else -> {
                        }
                    }
                }
            }
            63 -> {
                // Only stored here; the comparison with the computed CRC happens after the loop.
                result.crc = it.value
            }
            else -> {
            }
        }
        // rebuild the payload covered by the CRC (the CRC tag's own value is left out)
        if (it.key != "63") {
            // textLength is used instead of length so the rebuilt text matches the input: a length
            // "05" is appended as "05", not "5".
            crcBuilder.append(it.key)
                .append(it.textLength)
                .append(it.value)
        } else {
            // For tag 63 only the key and length text are appended, e.g. "6304", so the CRC covers
            // everything before the CRC value itself.
            crcBuilder.append(it.key)
                .append(it.textLength)
        }
    }
    // The crc16 result is compared as a plain string, so it must match the tag 63 text character
    // for character.
    val crcResult = crcBuilder.toString().crc16(0x1021, 0xFFFF, false)
    Log.e("CRC Before", crcBuilder.toString())
    Log.e("CRC", crcResult)
    if (crcResult != result.crc) {
        throw Exception("Crc not valid")
    }
    return result
}

/**
 * Splits a string into tag (2 chars), length (2 chars) and value elements.
 */
fun splitElements(qrCode: String): List<TLVElement> {
    val qrCodeElements: MutableList<TLVElement> = mutableListOf()
    // startIndex always points at the start of the next tag; each pass advances it by 4 plus the
    // value length.
    var startIndex = 0

    try {
        while (startIndex < qrCode.length) {
            // If the text ends inside a tag, length or value, substring throws
            // StringIndexOutOfBoundsException; a non-digit length throws NumberFormatException.
            val tagKey = qrCode.substring(startIndex, startIndex + 2)
            val tagLengthText = qrCode.substring((startIndex + 2), (startIndex + 2) + 2)
            val tagLength = tagLengthText.replaceFirst("^0+(?!$)".toRegex(), "").toInt()
            // For "000201" the tag is "00", the length text "02", the value "01", and the next tag
            // starts at index 6.
            val tagValue = qrCode.substring(
                (startIndex + 2 + 2),
                (startIndex + 2 + 2) + tagLength
            )
            // Both the numeric length and the two-character length text are kept, because parse
            // needs the text to rebuild the CRC input.
            qrCodeElements.add(TLVElement(tagKey, tagLength, tagLengthText, tagValue))
            startIndex = (startIndex + 2 + 2) + tagLength
        }

    } catch (e: Exception) {
        // The exception is rethrown after printing, so callers such as parse still see the
        // failure.
        e.printStackTrace()
        throw e
    }
    return qrCodeElements
}

/**
 * parse sets STATIC for "11", DYNAMIC for "12" and UNKNOWN for any other value.
 */
enum class PointOfInitiation(val value: String) {
    UNKNOWN("UNKNOWN"),
    STATIC("STATIC"),
    DYNAMIC("DYNAMIC")
}

/**
 * parse only produces UNKNOWN, VISA and MASTERCARD.
 */
enum class CardBrand(val value: String) {
    UNKNOWN("UNKNOWN"),
    VISA("VISA"),
    MASTERCARD("MASTERCARD"),
    EMVCO("EMVCO"),
    DISCOVER("DISCOVER"),
    AMEX("AMEX"),
    JCB("JCB"),
    UNIONPAY("UNIONPAY")
}

/**
 * Each trailing comment names the tag a property comes from; nullable properties stay null when
 * their tags are absent.
 */
data class QRISObject(
    var payload: String = "", // 00
    var pointInitiation: PointOfInitiation? = null, // 01 = PointOfInitiation
    var merchantPrincipal: List<QRISMerchantInfoPrincipal>? = null, // 02-25 = QRISMerchantInfoPrincipal
    var merchantInfoDomestik: List<QRISMerchantInfoDomestik>? = null, // 26-50 = QRISMerchantInfoDomestik
    var merchantInfoReservedDomestik: QRISMerchantInfoReservedDomestik? = null, // 51 = QRISMerchantInfoReservedDomestik
    var mcc: String = "", // 52
    var transactionCurrency: String = "", // 53
    var transactionAmount: String = "0", // 54
    var tipType: Int = 0, // 55
    var tipFixed: Double = 0.0, // 56
    var tipPercentage: Double = 0.0, // 57
    var countryCode: String = "", // 58
    var merchantName: String = "", // 59
    var merchantCity: String = "", // 60
    var postalCode: String = "", // 61
    var additionalData: QRISAdditionalData? = null, // 62
    var crc: String = "" // 63
) : Serializable {
    override fun toString(): String {
        return "QRISObject(payload='$payload', pointInitiation=$pointInitiation, " +
                "merchantPrincipal=$merchantPrincipal, merchantInfoDomestik=$merchantInfoDomestik, " +
                "merchantInfoReservedDomestik=$merchantInfoReservedDomestik, mcc='$mcc', " +
                "transactionCurrency='$transactionCurrency', transactionAmount='$transactionAmount', " +
                "tipType=$tipType, tipFixed=$tipFixed, tipPercentage=$tipPercentage, " +
                "countryCode='$countryCode', merchantName='$merchantName', merchantCity='$merchantCity', " +
                "postalCode='$postalCode', addtionalData=$additionalData, crc='$crc')"
    }
}

/**
 * One entry per tag 02 to 25; for tags 06 to 25 key and value are empty and principal is UNKNOWN.
 */
data class QRISMerchantInfoPrincipal(
    var key: String,
    var value: String,
    var principal: CardBrand
) : Serializable {
    override fun toString(): String {
        return "QRISMerchantInfoPrincipal(key='$key', value='$value', principal=$principal)"
    }
}

/**
 * The strings come from sub-tags 00 to 03 and stay empty when a sub-tag is absent.
 */
data class QRISMerchantInfoDomestik(
    var guid: String = "",            // merchant global indentifier
    var pan: String = "",
    var id: String = "",
    var criteria: String = "",
    var code: Int = 0
) : Serializable {
    override fun toString(): String {
        return "QRISMerchantInfoDomestik(guid='$guid', pan='$pan', id='$id', criteria='$criteria', code=$code)"
    }
}

data class QRISMerchantInfoReservedDomestik(
    var guid: String = "",          // merchant global indentifier
    var merchantId: String = ""
) : Serializable {
    override fun toString(): String {
        return "QRISMerchantInfoReservedDomestik(guid='$guid', merchantId='$merchantId')"
    }
}

/**
 * Filled from tag 62 sub-tags 01 to 09; billNumber and mobileNumber stay 0 when absent or too
 * large for an Int.
 */
data class QRISAdditionalData(
    var billNumber: Int = 0,
    var mobileNumber: Int = 0,
    var storeLabel: String = "",
    var loyaltyNumber: String = "",
    var referenceLabel: String = "",
    var customerLabel: String = "",
    var terminalLabel: String = "",
    var purposeOftransaction: String = "",
    var addtionalConsumer: String = "",
    var realVal: String = ""      // raw value of tag 62
) : Serializable {
    /**
     * realVal is left out of the printed text.
     */
    override fun toString(): String {
        return "QRISAdditionalData(billNumber='$billNumber', mobileNumber='$mobileNumber', " +
                "storeLabel='$storeLabel', loyaltyNumber='$loyaltyNumber', referenceLabel='$referenceLabel', " +
                "customerLabel='$customerLabel', terminalLabel='$terminalLabel', " +
                "purposeOftransaction='$purposeOftransaction', addtionalConsumer='$addtionalConsumer')"
    }
}

/**
 * One tag-length-value triple from splitElements; length is the numeric form of textLength and
 * value holds exactly that many characters.
 */
data class TLVElement(
    val key: String,
    val length: Int,
    val textLength: String,
    val value: String
)
