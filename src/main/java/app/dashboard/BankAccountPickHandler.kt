/*
 * On picking a bank account, reads the entered amount from the fragment and opens the PIN dialog,
 * whose result handler gets that amount, the account and the fragment.
 */
package app.dashboard

import app.model.BankAccount
import app.ui.dialog.PinDialog3
import kotlin.jvm.internal.Ref

class BankAccountPickHandler(private val fragment: WithdrawalFragment) : (BankAccount) -> Unit {
    override fun invoke(bankAccount: BankAccount) {
        val amount = Ref.ObjectRef<Double>()
        amount.element = fragment.readAmount()

        PinDialog3.show(
            fragment.childFragmentManager,
            WithdrawalResultHandler(amount, bankAccount, fragment),
            null
        )
    }
}
