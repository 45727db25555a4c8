package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.shown
import net.velrolia.ewallet.host.shows
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J16's rules: the operator, and so the products offered, follow the number's prefix */
@RunWith(RobolectricTestRunner::class)
class PpobPrefixTest {

    private val host = AppHost()

    @Before
    fun login() {
        host.loginDemo()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun theOperatorAndItsProductsFollowTheNumberPrefix() {
        host.run("tap:=Tagihan;tap:=Pulsa & Data;type:vPhoneNumber=081712345678;wait:2000")
        host.shows("XL 10.000")
        host.run("tap:vBtnCancel;type:vPhoneNumber=089612345678;wait:2000")
        host.shows("Three 10.000")
        assertTrue(host.describe(), !host.describe().contains("XL 10.000"))

        // a product picked for a number of nine digits or fewer is refused
        host.run("tap:vBtnCancel;type:vPhoneNumber=0817123;wait:2000;tap:=XL 10.000")
        assertTrue(host.shown("Invalid Phone Number"))   // an alert that hides itself
    }
}
