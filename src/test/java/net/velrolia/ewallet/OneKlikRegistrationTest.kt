package net.velrolia.ewallet

import android.content.Intent
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.host.startScreen
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.creditcard.WalletFragment
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J32: a BCA debit card registered for OneKlik through the bank's page and through the partner widget is listed in the wallet. */
@RunWith(RobolectricTestRunner::class)
class OneKlikRegistrationTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    private fun accounts() = host.backend.web.oneKlikAccounts[host.backend.key(StartApp.DEMO_PHONE)].orEmpty().map { it["credentialNumber"] }

    @Test
    fun cardsRegisteredThroughThePageAndTheWidgetAreListedInTheWallet() {
        host.loginDemo()
        host.run("tap:=Wallet;tap:=OneKlik")
        // the OneKlik page's add button (the pager keeps the other pages' buttons of the same id beside it)
        val wallet = (host.current as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<WalletFragment>().first { it.walletType == 4 }
        wallet.requireView().findViewById<View>(R.id.btnAddCard)!!.performClick()
        host.settle()
        assertEquals("BCAOneKlikActivity", host.current!!.javaClass.simpleName)

        // the bank's page: a short card number is refused, then the card is registered and the page says so
        host.run("page:submit?card=4111")
        assertEquals("BCAOneKlikActivity", host.current!!.javaClass.simpleName)
        host.run("page:submit?card=4111222233334444;wait")
        assertEquals(listOf("4111 **** **** 4444"), accounts())
        assertEquals("MainActivity", host.current!!.javaClass.simpleName)
        assertTrue(host.describe(), host.describe().contains("Limit Rp5.000.000"))

        // the partner widget (nothing in the build opens its screen: every add-OneKlik entry opens the bank's page)
        host.startScreen(Intent(RuntimeEnvironment.getApplication(), BCAOneClickActivity::class.java).putExtra("type", 0))
            .run("type:=Nomor kartu debit BCA=5222333344445555;tap:=Daftar;wait:1000;tap:=Close")
        assertEquals(listOf("4111 **** **** 4444", "5222 **** **** 5555"), accounts())
    }
}
