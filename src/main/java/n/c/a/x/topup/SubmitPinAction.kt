package n.c.a.x.topup

import app.model.response.ResAccountOneClick
import kotlin.jvm.internal.Ref

class SubmitPinAction(private val fragment: TopUpBcaFragment,
                      private val account: ResAccountOneClick,
                      private val amount: Ref.DoubleRef) : Function1<String, Unit> {
    /**
     * amount.element is read at call time, so the latest amount in the shared ref is submitted.
     */
    override fun invoke(pin: String) {
        fragment.submitOneKlik(account.xcoid.orEmpty(), amount.element, "", "", "")
    }
}
