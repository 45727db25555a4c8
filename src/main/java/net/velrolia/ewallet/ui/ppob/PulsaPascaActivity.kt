/*
 * Screen behind LockScreenActivity that inflates activity_pulsa_pasca and gets an activity-scoped
 * PpobViewModel; onCreate wires no views or observers.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders.of
import app.ui.LockScreenActivity
import n.c.a.x.ppob.PpobViewModel
import net.velrolia.ewallet.R

class PulsaPascaActivity : LockScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulsa_pasca)

        val viewModel = of(this).get(PpobViewModel::class.java)
    }
}
