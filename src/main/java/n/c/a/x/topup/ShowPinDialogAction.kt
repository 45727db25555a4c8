/*
 * Opens PinDialog3 with a SubmitPinAction for the account. The amount ref itself is passed, so its
 * value is read only at submit.
 */
package n.c.a.x.topup

import app.model.response.ResAccountOneClick
import app.ui.dialog.PinDialog3
import kotlin.jvm.internal.Ref

class ShowPinDialogAction(private val fragment: TopUpBcaFragment,
                          private val account: ResAccountOneClick,
                          private val amount: Ref.DoubleRef) : Function0<Unit> {
    override fun invoke() {
        PinDialog3.show(fragment.childFragmentManager, SubmitPinAction(fragment, account, amount), null)
    }
}
