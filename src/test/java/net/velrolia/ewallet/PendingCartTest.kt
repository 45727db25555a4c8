package net.velrolia.ewallet

import android.content.Intent
import app.model.ActionType
import app.model.PendingCart
import app.model.PendingPage
import android.widget.TextView
import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import net.velrolia.ewallet.ui.invoice.PendingCartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J21: a cart an order link leaves behind is kept as a pending cart and restored, priced from the catalogue, for the summary. */
@RunWith(RobolectricTestRunner::class)
class PendingCartTest {

    private val host = AppHost()

    @After
    fun tearDown() = host.close()

    private fun text(id: String) = (host.view(id) as TextView).text.toString()

    @Test
    fun aCartLeftByAnOrderLinkIsRestoredForTheSummary() {
        host.loginDemo()
        // what an order link leaves (DeepLinkQRTableActivity): a CART_ORDER page and its rows, read by MainActivity
        val app = RuntimeEnvironment.getApplication()
        val db = AppDatabase.getInstance(app)
        val pageId = db.productDao.insert(PendingPage("C:000001:101:P2", "", "", "", ActionType.CART_ORDER.toString())).toInt()
        db.addressDao.insert(PendingCart(pageId, 111, "Nasi Goreng", 25000.0, 1, "pedas", 2))
        db.addressDao.insert(PendingCart(pageId, 212, "Es Teh Tawar", 4000.0, 2, "", 1))
        app.startActivity(Intent(app, PendingCartActivity::class.java).putExtra("pendingPage", db.productDao.getCurrent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.settle(5000)

        assertEquals("EditOrderActivity", host.current!!.javaClass.simpleName)
        assertEquals("Rp54.000", text("vTransactionTotal"))
        assertTrue(host.describe(), host.describe().contains("Meja 2"))
    }
}
