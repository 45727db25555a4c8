/*
 * Shows the history list by placing a HistoryFragment in the frame on creation, with a toolbar
 * back arrow that runs the parent activity class's back handling.
 */
package net.velrolia.ewallet.ui.history

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_history.*
import net.velrolia.ewallet.R
import app.util.getDrawableCompat
import app.ui.LockScreenActivity
import app.dashboard.HistoryFragment

class HistoryActivity : LockScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.vFrameLayout, HistoryFragment())
            commit()
        }
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener { super.onBackPressed()}
    }
}
