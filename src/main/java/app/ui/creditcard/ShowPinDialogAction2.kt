/*
 * Opens PinDialog3 in the fragment's child fragment manager with a PinSubmitHandler for this
 * wallet, so a submitted PIN deletes that wallet's one-click link. The third argument is passed as
 * null.
 */
package app.ui.creditcard

import app.model.response.ResAccountOneClick
import app.ui.dialog.PinDialog3

internal class ShowPinDialogAction2(private val fragment: WalletFragment, private val wallet: ResAccountOneClick): Function0<Unit> {
    override fun invoke() {
        PinDialog3.show(fragment.childFragmentManager, PinSubmitHandler(fragment, wallet), null)
    }
}
