/*
 * Classifies a card number by its leading digits; each constant's regex is compiled once when the
 * enum is initialised.
 */
package app.payment.support

import java.util.regex.Pattern

enum class CardType constructor(regex: String? = null) {
    UNKNOWN,
    VISA("^4.*"),
    MASTERCARD("^(5[1-5]|2[2-7]).*"),
    AMERICAN_EXPRESS("^3[47].*"),
    JCB("^35.*"),
    GPN("^(194634|603494|502814).*$")
    ;

    var pattern: Pattern? = null

    init {
        this.pattern = regex?.let {
            Pattern.compile(regex)
        }
    }

    companion object {

        fun fromCardNumber(cardNumber: String): CardType {
            for (type in CardType.values())
                // Tried in declaration order, skipping UNKNOWN; for example, 3530 fails VISA,
                // MASTERCARD and AMERICAN_EXPRESS, so it gives JCB.
                if (type.pattern != null && type.pattern!!.matcher(cardNumber).matches()) return type
            return UNKNOWN
        }
    }
}
