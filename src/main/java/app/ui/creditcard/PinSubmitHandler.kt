/*
 * Handles a submitted PIN by deleting the wallet's one-click link. It first shows the fragment's
 * loading dialog, then observes deleteOneKlik with the fragment as lifecycle owner. ERROR
 * dismisses the loading dialog and shows an error dialog. SUCCESS dismisses it and calls
 * refreshContent, while LOADING and null change nothing.
 */
package app.ui.creditcard

import app.model.response.ResAccountOneClick
import app.net.model.ApiResponse2.Status2
import app.util.getErrorMessage
import app.util.showFragmentDialogWithDefaults
import net.velrolia.ewallet.R

internal class PinSubmitHandler(private val fragment: WalletFragment, private val wallet: ResAccountOneClick) :
    Function1<String, Unit> {
    override fun invoke(pin: String) {
        with(fragment) {
            loadingDialog.show(childFragmentManager, "WALLET_FRAGMENT")
            // A null xcoid is sent as an empty string. The observer is never removed, so every
            // later emission is handled again.
            paymentViewModel.deleteOneKlik(wallet.xcoid ?: "").observe(this) {
                when (it?.status) {
                    Status2.ERROR -> {
                        loadingDialog.dismiss()
                        // When no error message is available, the dialog body is empty.
                        showFragmentDialogWithDefaults(getString(R.string.lbl_opps), it?.getErrorMessage() ?: "")
                    }
                    Status2.LOADING -> {

                    }
                    Status2.SUCCESS -> {
                        loadingDialog.dismiss()
                        refreshContent()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
