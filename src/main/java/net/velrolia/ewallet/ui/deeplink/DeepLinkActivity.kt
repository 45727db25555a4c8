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

class DeepLinkActivity : AppCompatActivity() {
    lateinit var invoiceNoDao: PendingPageDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)


        invoiceNoDao = AppDatabase.getInstance(application).productDao

        val appLinkIntent: Intent = intent
        val appLinkData: Uri? = appLinkIntent.data
        val actionType: String? = appLinkData?.lastPathSegment
        val dataUrl = appLinkData.toString().split("/").toTypedArray()
        Timber.d("dataUrl ${Arrays.toString(dataUrl)}")

        AppExecutors.getInstance().mainThread().execute {
            saveVariant(dataUrl)
        }

        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK with CLEAR_TASK discards the existing task, and finishAffinity closes this
        // screen, so back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finishAffinity()
    }

    private fun saveVariant(dataUrl: Array<String>) {
        // Fewer than seven parts means there is no variant code and invoice to read, so nothing is
        // stored. This includes the single "null" part that a missing Uri produces.
        if (dataUrl.size < 7) {
            return
        }
        val variantCode = dataUrl[5]
        val invoice = dataUrl[6]
        invoiceNoDao.update(PendingPage("", "1", variantCode, invoice, "VARIANT"))
    }
}
