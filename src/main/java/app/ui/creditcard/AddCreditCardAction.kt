/*
 * Opens the "Credit" add-card dialog in the wallet fragment's child manager and reports through
 * the fragment's payment callback.
 */
package app.ui.creditcard

class AddCreditCardAction(private val fragment: WalletFragment) : () -> Unit {
    override fun invoke() {
        CreditCardFragment.showAddCardDialog("Credit", fragment.childFragmentManager, fragment.ccPaymentCallback)
    }

}
