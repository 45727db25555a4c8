/*
 * Given the picked account, opens the OneKlik confirm dialog. It shows the top-up fee label, the
 * credentialNumber (empty when null) and amount.element as read now. Confirming leads on to
 * ShowConfirmPinAction.
 */
package n.c.a.x.topup

import app.model.response.ResAccountOneClick
import app.ui.dialog.OneklikConfirmDialog
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.R

class ShowFeeDialogAction(private val fragment: TopUpBcaFragment,
                          private val amount: Ref.DoubleRef) : Function1<ResAccountOneClick, Unit> {
    override fun invoke(it: ResAccountOneClick) {
        OneklikConfirmDialog.showDialog(
                fragment.childFragmentManager,
                fragment.getString(R.string.lbl_topup_fee),
                it.credentialNumber.orEmpty(),
                amount.element,
                ShowConfirmPinAction(fragment, it, amount)
        )
    }
}
