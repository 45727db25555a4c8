package app.payment.support

import org.junit.Assert.assertEquals
import org.junit.Test

class CardValidatorTest {

    @Test
    fun brandComesFromNumbersThatPassTheLuhnCheck() {
        assertEquals(CardValidator.VISA, CardValidator.fromValidCardNumber("4111111111111111"))
        assertEquals(CardValidator.MASTERCARD, CardValidator.fromValidCardNumber("5555555555554444"))
        // one digit off: the Luhn checksum fails, whatever the brand pattern says
        assertEquals(CardValidator.UNKNOWN, CardValidator.fromValidCardNumber("4111111111111112"))
    }
}
