/*
 * Shows the parking screen with a toolbar whose white back arrow leaves through the inherited
 * back-press handling. The layout must be set first so the toolbar can be found.
 */
package net.velrolia.ewallet.ui.parking

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.util.ViewIds
import app.util.getDrawableCompat
import app.ui.LockScreenActivity
import net.velrolia.ewallet.R

class ParkingActivity : LockScreenActivity() {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_parking)
      // Skipped entirely when there is no support action bar.
      supportActionBar?.apply {
         setDisplayHomeAsUpEnabled(true)
         setHomeButtonEnabled(true)
      }
      findViewById<Toolbar>(ViewIds.vToolbar).navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
      findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationIconClick)
   }

   /**
    * The View parameter exists only to match the listener signature.
    */
   private fun onNavigationIconClick(view: View) {
      super.onBackPressed()
   }

}
