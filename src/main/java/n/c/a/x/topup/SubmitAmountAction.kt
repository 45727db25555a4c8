/*
 * PIN-dialog callback that submits a OneKlik top-up. It uses the transaction id and amount fixed
 * at construction, the detail's transactionID (empty when null), the entered pin and msisdnid.
 */
package n.c.a.x.topup

import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction

class SubmitAmountAction(private val fragment: TopUpBcaFragment,
                         private val transactionId: String,
                         private val amount: Double,
                         private val transactionDetail: OneKlikTransaction,
                         private val msisdnInfo: MsisdnOneklikResponse) : Function1<String, Unit> {

    override fun invoke(pin: String) {
        fragment.submitOneKlik(transactionId, amount, transactionDetail.transactionID.orEmpty(), pin, msisdnInfo.msisdnid)

    }
}
