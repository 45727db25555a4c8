/*
 * Stores the chosen account as the fragment's selectedCard, then opens PinDialog3 with a
 * ConfirmPinAction. The same amount ref is shared, so the submitted amount is read only when the
 * PIN is entered.
 */
package n.c.a.x.topup

import app.model.response.ResAccountOneClick
import app.ui.dialog.PinDialog3
import kotlin.jvm.internal.Ref

class ShowConfirmPinAction(private val fragment: TopUpBcaFragment,
                           private val account: ResAccountOneClick,
                           private val amount: Ref.DoubleRef) : Function0<Unit> {
    override fun invoke() {
        fragment.selectedCard = account
        PinDialog3.show(fragment.childFragmentManager, ConfirmPinAction(fragment, account, amount), null)
    }
}
