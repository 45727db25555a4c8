/*
 * Handles shop links by storing a fixed "shop" page with the BAYARIND_SHOP action, whatever the
 * link contains, then restarting the app at the splash screen in a new, cleared task. The link
 * itself is only logged.
 */
package net.velrolia.ewallet.ui.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.AppExecutors
import app.data.dao.PendingPageDao
import app.model.ActionType
import app.model.PendingPage
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class DeepLinkShopActivity : AppCompatActivity() {
    lateinit var invoiceNoDao: PendingPageDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_shop)

        invoiceNoDao = AppDatabase.getInstance(application).productDao
        val appLinkIntent: Intent = intent
        val appLinkData: Uri? = appLinkIntent.data
        Timber.d("asdas $appLinkData")

        AppExecutors.getInstance().mainThread().execute {
            openShop()
        }

        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK with CLEAR_TASK discards the existing task, and finishAffinity closes this
        // screen, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finishAffinity()
    }

    private fun openShop() {
        try {
            // Any error from the update is swallowed so the link still ends at the splash screen.
            invoiceNoDao.update(PendingPage("shop", "", "", "", ActionType.BAYARIND_SHOP.toString()))
        } catch (e: Exception) {
            return
        }
    }
}
