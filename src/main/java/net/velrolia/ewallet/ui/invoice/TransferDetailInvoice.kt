/*
 * Shows the transfer invoice detail layout and adds no other behaviour of its own.
 */
package net.velrolia.ewallet.ui.invoice

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import net.velrolia.ewallet.R

class TransferDetailInvoice : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_detail_invoice)
    }
}
