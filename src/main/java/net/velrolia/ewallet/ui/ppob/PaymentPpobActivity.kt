/*
 * Loads the payment layout, gets an activity-scoped PpobViewModel and reads a PulsaResponse from
 * the launching Intent.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import net.velrolia.ewallet.R
import app.model.response.PulsaResponse
import n.c.a.x.ppob.PpobViewModel

class PaymentPpobActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_ppob)
        // ViewModelProviders.of(this) ties the ViewModel to this activity, so the same instance
        // survives configuration changes.
        val viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        // Callers must pass a PulsaResponse under "resPulsa". Without it, this non-null cast throws.
        val resPulsa = intent.getSerializableExtra("resPulsa") as PulsaResponse

    }
}
