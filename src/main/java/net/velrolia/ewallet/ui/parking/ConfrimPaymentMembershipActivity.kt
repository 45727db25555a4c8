/*
 * Shows the membership payment confirmation screen and sets up its toolbar so the back arrow
 * returns to the previous screen. The layout must be inflated before the toolbar lookup, because
 * the toolbar id only resolves inside the inflated view tree.
 */
package net.velrolia.ewallet.ui.parking

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.util.ViewIds
import app.util.getDrawableCompat
import app.ui.LockScreenActivity
import net.velrolia.ewallet.R

class ConfrimPaymentMembershipActivity : LockScreenActivity() {

     override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setContentView(R.layout.activity_confrim_payment_membership)
          // The safe call skips the up-button settings when no support action bar is attached.
          supportActionBar?.apply {
               setDisplayHomeAsUpEnabled(true)
               setHomeButtonEnabled(true)
          }
          findViewById<Toolbar>(ViewIds.vToolbar).navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
          findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationIconClick)
     }

     /**
      * The unused View parameter gives this the click-listener shape, so it can be passed as a
      * method reference.
      */
     private fun onNavigationIconClick(view: View) {
          super.onBackPressed()
     }

}
