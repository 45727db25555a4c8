/*
 * Starts deleting a card from a WalletFragment by showing a yes/no confirmation dialog. The dialog
 * is given a ShowPinDialogAction for the chosen card as its action.
 */
package app.ui.creditcard

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R

class ConfirmDeleteCardAction(private val fragment: WalletFragment,
                              private val cardSelection: WalletFragment.WrapCard) : () -> Unit {
    override fun invoke() {
        ConfirmDialog2.showDialog(fragment.getString(R.string.lbl_confirmation), fragment.getString(R.string.info_delete_card), fragment.getString(R.string.lbl_yes),
                fragment.getString(R.string.lbl_no), fragment.childFragmentManager, ShowPinDialogAction(fragment, cardSelection))
    }

}
