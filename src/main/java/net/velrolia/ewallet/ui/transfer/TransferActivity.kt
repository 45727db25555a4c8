/*
 * Shows the transfer form in a fragment and attaches AmountFormatWatcher to its amount field once
 * the fragment exists. The callback is registered before the fragment is added, so it fires both
 * for the first TransferFragment and for one restored after recreation.
 */
package net.velrolia.ewallet.ui.transfer

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dashboard.TransferFragment
import app.transfer.ui.AmountFormatWatcher
import app.ui.LockScreenActivity
import app.util.ViewIds
import net.velrolia.ewallet.R

/**
 * Transfer to another wallet user: hosts TransferFragment (recipient, amount, PIN confirm) and
 * formats its amount field as rupiah while the user types.
 */
class TransferActivity : LockScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onBackPressed() }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is TransferFragment) {
                    // vAmount is found through the activity, which works because this callback
                    // comes after the fragment has created its view.
                    findViewById<EditText>(ViewIds.vAmount).addTextChangedListener(AmountFormatWatcher(this@TransferActivity))
                }
            }
        }, false)
        // On recreation the FragmentManager restores the fragment, so replacing it again would
        // discard the restored one and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.vFrameLayout, TransferFragment()).commit()
        }
    }
}
