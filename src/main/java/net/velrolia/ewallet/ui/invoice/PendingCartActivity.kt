/*
 * Rebuilds the local cart from a saved pending page and then opens the order editor. The page's
 * reffId is parsed as a QR code into the view model's qrCatalog, and switchMap loads the catalog
 * for that code. On success, when the page has saved rows, the cart table is cleared and refilled
 * with one CartPos per row, stamped with the current date and time, the session phone number and
 * store and table data. Then the activity finishes and starts EditOrderActivity. A page with no
 * saved rows or a load error shows the error panel.
 */
package net.velrolia.ewallet.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import app.model.CartPos
import app.model.PendingPage
import app.net.model.ApiResponse2
import app.model.response.CatalogPos
import app.core.SessionManager
import app.ui.LockScreenActivity
import app.catalog.ui.CatalogPosViewModel
import app.payment.support.BarcodeParser
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

class PendingCartActivity : LockScreenActivity() {

    lateinit var _vm: CatalogPosViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_cart)
        // The intent must carry a PendingPage under "pendingPage"; the non-null cast fails if the
        // extra is absent or of another type.
        val pendingPage = intent.getSerializableExtra("pendingPage") as PendingPage
        Timber.d(pendingPage.toString())
        _vm = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        // cartDao receives the rebuilt CartPos rows, and pendingCartDao supplies the page's saved
        // rows through getPage.
        val cartDao = AppDatabase.getInstance(application).barcodeDao
        val pendingCartDao = AppDatabase.getInstance(application).addressDao

        findViewById<LinearLayout>(R.id.vError).visibility = View.GONE

        // When parsing returns null, qrCatalog never gets a value, so the switchMap below never
        // queries and the screen stays in its initial state.
        val qrCatalog = BarcodeParser.parseQrCode(pendingPage.reffId)

        if (qrCatalog != null) {
            _vm.qrCatalog.value = qrCatalog
        }

        Transformations.switchMap(_vm.qrCatalog) { qr ->
            _vm.loadCatalogItems(qr)
        }.observe(this, androidx.lifecycle.Observer { result ->

            when (result?.status) {
                ApiResponse2.Status2.LOADING -> {
                    findViewById<BayarindLoading>(R.id.progress).visibility = View.VISIBLE
                }
                // If data is null, nothing in this branch runs and the progress view stays
                // visible.
                ApiResponse2.Status2.SUCCESS -> {
                    val data = result.data as CatalogPos?
                    if (data != null) {
                        // The page id is converted to Int for the lookup, and the query runs
                        // inside the observer callback.
                        val addressList = pendingCartDao.getPage(pendingPage.id.toInt())
                        Timber.d(addressList.toString())
                        if (addressList.isNotEmpty()) {
                            if (qrCatalog != null) {

                                // Pattern gives a two-digit day, a month without padding and a
                                // four-digit year; currentTime below is epoch milliseconds.
                                val format = SimpleDateFormat("dd/M/yyyy")
                                val now = Date()

                                val currentDate = format.format(now)
                                val currentTime = Date().time
                                val session = SessionManager.getInstance()
                                val mobilePhone = session.noHp
                                val pointId = qrCatalog.pointId

                                // Clearing first means the cart holds only this page's rows once
                                // the inserts are done.
                                cartDao.clearAll()
                                // Each saved row becomes one inserted CartPos; store and
                                // customerTable are forced non-null, so a response missing either
                                // throws here.
                                val ids = addressList.map { pd ->
                                    val caches = CartPos(
                                            pointId = pointId.toString(),
                                            storeId = data.store!!.id.toString(),
                                            categoryId = pd.categoryId,
                                            productId = pd.productId,
                                            quantity = pd.qty,
                                            note = pd.note,
                                            price = pd.sellingPrice,
                                            date = currentDate,
                                            time = currentTime,
                                            table = data.customerTable!!.label,
                                            merchantId = data.store!!.merchantId.toString(),
                                            storeName = data.store!!.storeName,
                                            userName = mobilePhone
                                    )
                                    Timber.d(caches.toString())
                                    cartDao.insert(caches)
                                }

                                // finish is called before the editor starts; startActivity and the
                                // transition still run from this finishing activity.
                                this@PendingCartActivity.finish()

                                val store = data.store
                                val intent = Intent(this@PendingCartActivity, EditOrderActivity::class.java)
                                intent.putExtra("qrCatalog", qrCatalog)
                                intent.putExtra("store", store)
                                startActivity(intent)
                                this@PendingCartActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
                            }
                        } else {
                            Timber.d("masuk sini 1")
                            findViewById<BayarindLoading>(R.id.progress).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.vError).visibility = View.VISIBLE
                        }
                    }
                }
                // The server message is only logged; the user sees the generic error panel.
                ApiResponse2.Status2.ERROR -> {
                    Timber.d("masuk sini 2")
                    val message = result.message
                    Timber.d(message)
                    findViewById<BayarindLoading>(R.id.progress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.vError).visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })
    }
}
