/*
 * Deletes the selected card after a PIN is entered. It shows a loading dialog, asks the payment
 * view model to delete the card, and observes the result with the fragment as lifecycle owner. On
 * success it refreshes the wallet, and on error it shows the message.
 */
package app.ui.creditcard

import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2.ERROR
import app.net.model.ApiResponse2.Status2.SUCCESS
import app.util.getErrorMessage
import app.util.showFragmentDialogWithDefaults
import net.velrolia.ewallet.R

class PinSubmitAction(private val fragment: WalletFragment,
                      private val cardSelection: WalletFragment.WrapCard) : (String) -> Unit {
    override fun invoke(pin: String) {
        fragment.loadingDialog.show(fragment.childFragmentManager, "WALLET_FRAGMENT")
        fragment.paymentViewModel.deleteCard(cardSelection.resCCAccount.id).observe(fragment, Observer {
            handleStatus(fragment, it)
        })
    }

    private fun handleStatus(fragment: WalletFragment, response: ApiResponse2<*>?){
        // Any other status, including a null response, leaves the loading dialog showing, so a
        // pending state keeps it up until SUCCESS or ERROR arrives.
        when(response?.status){
            SUCCESS -> {
                fragment.loadingDialog.dismiss()
                fragment.refreshContent()
            }
            ERROR -> {
                fragment.loadingDialog.dismiss()
                fragment.showFragmentDialogWithDefaults(fragment.getString(R.string.lbl_opps), response?.getErrorMessage() ?: "")
            }
            else -> {}
        }
    }

}
