/*
 * Shows the same delete-card confirmation as ConfirmDeleteCardAction, but for a plain
 * ResAccountOneClick instead of a WrapCard. The dialog is given a ShowPinDialogAction2 for that
 * card.
 */
package app.ui.creditcard

import app.model.response.ResAccountOneClick
import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R

class ShowDeleteCardConfirmAction(private val fragment: WalletFragment,
                                  private val card: ResAccountOneClick) : () -> Unit {
    override fun invoke() {
        ConfirmDialog2.showDialog(fragment.getString(R.string.lbl_confirmation), fragment.getString(R.string.info_delete_card), fragment.getString(R.string.lbl_yes),
                fragment.getString(R.string.lbl_no), fragment.childFragmentManager, ShowPinDialogAction2(fragment, card))
    }
}
