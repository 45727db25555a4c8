/*
 * PIN-dialog callback. It submits a OneKlik top-up with the account's xcoid (empty when null), the
 * value amount.element holds at call time, and empty strings for the remaining three arguments.
 */
package n.c.a.x.topup

import app.model.response.ResAccountOneClick
import kotlin.jvm.internal.Ref

class ConfirmPinAction(private val fragment: TopUpBcaFragment,
                       private val account: ResAccountOneClick,
                       private val amount: Ref.DoubleRef) : Function1<String, Unit> {
    override fun invoke(pin: String) {
        fragment.submitOneKlik(account.xcoid.orEmpty(), amount.element, "", "", "")
    }
}
