/*
 * Checks a card number with a Luhn checksum, then names its scheme by a full-length regex. A
 * number that fails the checksum or matches no scheme gives UNKNOWN.
 */
package app.payment.support

import timber.log.Timber
import java.util.regex.Pattern

enum class CardValidator constructor(val pattern: String) {

    UNKNOWN(""),
    VISA("^4[0-9]{15}\$"),
    MASTERCARD("^(5[1-5]|2[2-7])[0-9]{14}\$"),
    AMEX("^3[47][0-9]{13}\$"),
    JCB("^35[0-9]{14,17}\$"),
    BCA("^1[0-9]{3}[6-8][0-9](?:[0-9]{10})?$")
    ;

    companion object {

        /** The name the payment code calls this check by. */
        fun detect(cardNumber: String): CardValidator = fromValidCardNumber(cardNumber)

        fun fromValidCardNumber(cardNumber: String): CardValidator {
            // Luhn checksum
            var valid = true
            try {
                // Only the checksum uses the trimmed number; the patterns below see the raw input,
                // so a surrounding space makes them all fail.
                val number = cardNumber.trim()
                val length = number.trim().length
                val arr = IntArray(length)
                for (i in 0 until number.trim().length) {
                    val digit = Integer.parseInt(number.substring(i, i + 1))
                    arr[i] = digit
                }
                // Doubles every second digit counting from the right; a doubled value above 9
                // becomes value % 10 + 1, so 8 gives 16 and then 7. For "18" the sum is 2 + 8 =
                // 10, which passes.
                for (i in length - 2 downTo 0 step 2) {
                    var doubled = arr[i] * 2
                    if (doubled > 9) {
                        val reduced = doubled % 10 + 1
                        doubled = reduced
                    }
                    arr[i] = doubled
                }
                var sum = 0
                for (i in 0 until length) {
                    sum += arr[i]
                }
                val mod = sum % 10

                if (!(mod == 0)) {
                    valid = false
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            if (!valid)
                return UNKNOWN
            for (type in CardValidator.values()) {
                Timber.d("CreditCardType")
                val pattern = Pattern.compile(type.pattern)
                val matcher = pattern.matcher(cardNumber)
                if (matcher.matches()) {
                    return type
                }
            }

            return UNKNOWN
        }
    }
}
