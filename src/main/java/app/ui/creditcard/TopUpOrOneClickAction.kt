/*
 * Chooses the wallet screen's main action from fragment.walletType. Type 1 opens top-up, types 2
 * and 3 open the credit-card dialog after an email check, and type 4 starts the one-click activity
 * for a result. Any other type does nothing.
 */
package app.ui.creditcard

import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2

class TopUpOrOneClickAction(private val fragment: WalletFragment) : () -> Unit {
    override fun invoke() {
        when(fragment.walletType){
            1 -> TopUpActivity2.start(fragment.requireActivity())
            2 -> WalletFragment.checkEmailThen(fragment, AddCreditCardAction(fragment))
            3 -> WalletFragment.checkEmailThen(fragment, AddCreditCardFallbackAction(fragment))
            4 -> BCAOneClickActivity.openForResult(fragment)
            else -> {
            }
        }
    }
}
