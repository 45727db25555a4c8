/*
 * Handles store and table links. It reads query parameters and either records a catalog to open or
 * replaces the locally held pending order with the cart items carried in the link, then relaunches
 * the app at the splash screen. An order link needs page=order and a non-blank qrcode. With a
 * non-empty order JSON array, it empties both pending tables, inserts one CART_ORDER page for the
 * qrcode and one cart row per item tied to it. Otherwise a non-blank "r" parameter is stored as an
 * OPEN_CATALOG page.
 */
package net.velrolia.ewallet.ui.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.Arrays
import org.json.JSONArray
import app.core.AppExecutors
import app.data.dao.PendingPageDao
import app.data.dao.PendingCartDao
import app.model.ActionType
import app.model.PendingCart
import app.model.PendingPage
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class DeepLinkQRTableActivity : AppCompatActivity() {
    lateinit var invoiceNoDao: PendingPageDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_q_r_table)

        invoiceNoDao = AppDatabase.getInstance(application).productDao
        val pendingCartDao: PendingCartDao = AppDatabase.getInstance(application).addressDao

        val appLinkIntent: Intent = intent
        val appLinkData: Uri? = appLinkIntent.data
        Timber.d("url:$appLinkData")
        // Stays true unless an order link with a QR code was handled, then the "r" reference is used
        var callfrom = true

        if (appLinkData != null) {
            val dataUrl = appLinkData.toString().split("/").toTypedArray()
            Timber.d("dataUrl ${Arrays.toString(dataUrl)}")
            // At least four parts means a path follows the host, and index 3 is the first path
            // segment, logged as the store id. The page and qrcode checks sit inside this block,
            // so shorter links can only reach the "r" branch.
            if (dataUrl.size >= 4) {
                val storeId = dataUrl[3]
                Timber.d(storeId)

                val page = appLinkData.getQueryParameter("page")
                if (!page.isNullOrBlank()) {
                    if (page == "order") {
                        val qrcode = appLinkData.getQueryParameter("qrcode")
                        if (!qrcode.isNullOrBlank()) {
                            Timber.d("order: data")
                            callfrom = false
                            val order = try {
                                appLinkData.getQueryParameter("order") ?: ""
                            } catch (e: Exception) {
                                ""
                            }
                            Timber.d(order)

                            // With a qrcode but no order data, only the catalog for that qrcode is
                            // recorded. The "r" parameter is still ignored because callfrom is
                            // already false.
                            if (order.isBlank()) {
                                AppExecutors.getInstance().mainThread()
                                    .execute { openCatalog(qrcode) }

                            } else {
                                // Malformed JSON becomes an empty array, so nothing is stored for
                                // this link at all.
                                val jsonArray = try {
                                    JSONArray(order)
                                } catch (e: Exception) {
                                    Timber.e(e)
                                    JSONArray()
                                }
                                if (jsonArray.length() > 0) {
                                    try {
                                        // Both tables are emptied first so that only the order
                                        // from this link is pending.
                                        invoiceNoDao.clearAll()
                                        pendingCartDao.clearAll()
                                        // The value returned by insert becomes the order id on
                                        // every cart row of this loop.
                                        val orderId = invoiceNoDao.insert(PendingPage(qrcode, "", "", "", ActionType.CART_ORDER.toString()))

                                        for (i in 0 until jsonArray.length()) {
                                            Timber.d("pendingCart loop: $i")
                                            // The note is optional: a missing or unreadable value
                                            // becomes "".
                                            val note: String = if (jsonArray.getJSONObject(i).has("note")) {
                                                try {
                                                    jsonArray.getJSONObject(i).getString("note")
                                                } catch (e: Exception) {
                                                    ""
                                                }
                                            } else {
                                                ""
                                            }
                                            // product.id, name, sellingPrice, category and qty are
                                            // required, and a missing key throws into the catch
                                            // below. For example,
                                            // {"product":{"id":7,"name":"Tea","sellingPrice":12.5},"category":2,"qty":3}
                                            // becomes PendingCart(orderId, 7, "Tea", 12.5, 2, "",
                                            // 3).
                                            val productId = jsonArray.getJSONObject(i).getJSONObject("product").getInt("id")
                                            val name = jsonArray.getJSONObject(i).getJSONObject("product").getString("name")
                                            val price = jsonArray.getJSONObject(i).getJSONObject("product").getDouble("sellingPrice")
                                            val category = jsonArray.getJSONObject(i).getInt("category")
                                            val qty = jsonArray.getJSONObject(i).getInt("qty")

                                            val pendingCart = PendingCart(
                                                orderId.toInt(),
                                                productId,
                                                name,
                                                price,
                                                category,
                                                note,
                                                qty
                                            )

                                            Timber.d(pendingCart.toString())
                                            pendingCartDao.insert(pendingCart)
                                        }
                                    } catch (e: Exception) {
                                        Timber.e(e)
                                        // Empties both tables again so an order with only some of
                                        // its rows written is not left pending.
                                        try {
                                            invoiceNoDao.clearAll()
                                            pendingCartDao.clearAll()
                                        } catch (ce: Exception) {
                                            Timber.e(ce)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (callfrom) {
                // Reached for every link except an order link with a qrcode, including links with
                // fewer than four parts.
                val shortref = appLinkData.getQueryParameter("r")
                if (!shortref.isNullOrBlank()) {
                    AppExecutors.getInstance().mainThread().execute {
                        openCatalogByRef(shortref)
                    }
                }

            }
        }

        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finishAffinity()
    }

    private fun openCatalog(ref: String) {
        try {
            // Records the qrcode as an OPEN_CATALOG page. A failing update is swallowed so the
            // relaunch below still runs.
            invoiceNoDao.update(PendingPage(ref, "", "", "", ActionType.OPEN_CATALOG.toString()))
        } catch (e: Exception) {
            return
        }
    }

    private fun openCatalogByRef(ref: String) {
        try {
            // Writes the same kind of OPEN_CATALOG record as openCatalog, here for the short "r"
            // reference.
            invoiceNoDao.update(PendingPage(ref, "", "", "", ActionType.OPEN_CATALOG.toString()))
        } catch (e: Exception) {
            return
        }
    }
}
