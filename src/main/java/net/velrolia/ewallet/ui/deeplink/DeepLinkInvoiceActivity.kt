/*
 * Handles invoice links. When the last path segment is DIRECT_INVOICE, it stores the fourth path
 * segment as a pending DIRECT_INVOICE page and then relaunches the app at the splash screen in a
 * new, cleared task. Links with any other last segment, or with no data, only trigger the
 * relaunch.
 */
package net.velrolia.ewallet.ui.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.Arrays
import app.core.AppExecutors
import app.data.dao.PendingPageDao
import app.model.PendingPage
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class DeepLinkInvoiceActivity : AppCompatActivity() {
    lateinit var invoiceNoDao: PendingPageDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_invoice)

        invoiceNoDao = AppDatabase.getInstance(application).productDao

        val appLinkIntent: Intent = intent
        val appLinkData: Uri? = appLinkIntent.data
        val actionType: String? = appLinkData?.lastPathSegment
        val dataUrl = appLinkData.toString().split("/").toTypedArray()

        Timber.d("dataUrl ${Arrays.toString(dataUrl)}")

        // A null Uri gives a null actionType, which fails this comparison, so the "null" array is
        // never indexed.
        if (actionType == "DIRECT_INVOICE") {
            AppExecutors.getInstance().mainThread().execute {
                saveDirectInvoice(dataUrl)
            }
        }

        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finishAffinity()
    }

    private fun saveDirectInvoice(dataUrl: Array<String>) {
        try {
            val invoice = dataUrl[6]
            invoiceNoDao.update(PendingPage(invoice, "", "", "", "DIRECT_INVOICE"))
        } catch (e: Exception) {
            return
        }
    }
}
