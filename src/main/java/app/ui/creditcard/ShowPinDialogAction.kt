/*
 * Opens PinDialog3 in the wallet fragment's child manager with a PinSubmitAction that deletes the
 * chosen card when a PIN is submitted.
 */
package app.ui.creditcard

import app.ui.dialog.PinDialog3

class ShowPinDialogAction(private val fragment: WalletFragment,
                          private val cardSelection: WalletFragment.WrapCard) : () -> Unit {
    override fun invoke() {
        PinDialog3.show(fragment.childFragmentManager, PinSubmitAction(fragment, cardSelection), null)
    }

}
