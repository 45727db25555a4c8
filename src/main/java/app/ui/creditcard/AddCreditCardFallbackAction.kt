/*
 * Makes the same call as AddCreditCardAction: it opens the "Credit" add-card dialog on the wallet
 * fragment with its payment callback.
 */
package app.ui.creditcard

class AddCreditCardFallbackAction(private val fragment: WalletFragment) : () -> Unit {
    override fun invoke() {
        CreditCardFragment.showAddCardDialog("Credit", fragment.childFragmentManager, fragment.ccPaymentCallback)
    }
}
