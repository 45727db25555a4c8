package net.velrolia.ewallet.ui.notification

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.util.ViewIds
import app.util.setSingleClickListener
import app.ui.LockScreenActivity
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

/**
 * Detail screen whose button opens the rallatra list. The toolbar's navigation icon acts the same
 * as the back key.
 */
class DetailNotifUAActivity : LockScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_notif_u_a)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onBackPressed() }

        val button = findViewById<AppCompatButton>(ViewIds.btnToRallatra)
        button.setSingleClickListener {
            ListRallatraActivity.launch(this)
        }
    }
}
