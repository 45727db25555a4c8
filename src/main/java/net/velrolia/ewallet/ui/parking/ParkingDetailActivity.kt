/*
 * Shows the parking detail screen, where the toolbar back arrow leaves the screen and tapping the
 * QR card opens a QR dialog. Both listeners are attached in onCreate after the layout is inflated,
 * so the toolbar and card views exist when they are looked up.
 */
package net.velrolia.ewallet.ui.parking

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import app.util.ViewIds
import app.util.getDrawableCompat
import app.ui.LockScreenActivity
import app.ui.dialog.QrDialog
import net.velrolia.ewallet.R

class ParkingDetailActivity : LockScreenActivity() {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_parking_detail)
      supportActionBar?.apply {
         setDisplayHomeAsUpEnabled(true)
         setHomeButtonEnabled(true)
      }
      findViewById<Toolbar>(ViewIds.vToolbar).navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
      findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationIconClick)

      // Each tap on the card opens a new QR dialog.
      findViewById<CardView>(ViewIds.cardQr).setOnClickListener(::onQrCardClick)
   }

   private fun onNavigationIconClick(view: View) {
      super.onBackPressed()
   }

   private fun onQrCardClick(view: View) {
      // The dialog receives this activity's support fragment manager to show itself with.
      QrDialog.showQrDialog(supportFragmentManager)
   }

}
