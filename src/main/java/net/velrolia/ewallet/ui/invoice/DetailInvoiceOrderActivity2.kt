package net.velrolia.ewallet.ui.invoice

import app.ui.LockScreenActivity

class DetailInvoiceOrderActivity2 : LockScreenActivity() {

    // No-op callbacks
    object NoOpA : () -> Unit {
        /**
         * Each object is a singleton, so every use shares one instance.
         */
        override fun invoke() {

        }
    }

    object NoOpB : () -> Unit {
        override fun invoke() {

        }
    }

    object NoOpC : () -> Unit {
        override fun invoke() {

        }
    }
}
