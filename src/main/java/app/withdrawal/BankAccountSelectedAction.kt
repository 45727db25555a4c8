/*
 * Handles the choice of a bank account on the withdrawal screen. It reads the typed amount, asks
 * for the PIN, then submits a withdrawal request through the view model. The amount is read once,
 * when the account is chosen, before the PIN dialog opens. ApiResponse2 updates from the request
 * then drive the loading state and choose between a review dialog and a rejection dialog.
 */
package app.withdrawal

import android.widget.EditText
import app.model.BankAccount
import app.model.response.Withdrawal
import app.net.model.ApiResponse2
import app.network.request.WithdrawRequest
import app.ui.dialog.AppDialog
import app.ui.dialog.PinDialog3
import app.ui.dialog.WithdrawalReviewDialog
import app.util.ViewIds
import app.util.getStringRes
import app.util.showDialogWithDefaults
import java.sql.Timestamp
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.withDrawal.WithdrawalActivity

internal class BankAccountSelectedAction(private val activity: WithdrawalActivity) : (BankAccount) -> Unit {

    override fun invoke(bankAccount: BankAccount) {
        val amount = if (activity.findViewById<EditText>(ViewIds.vAmount).text.toString() == "") {
            0.0
        } else {
            activity.findViewById<EditText>(ViewIds.vAmount).text.toString().replace(".", "").toDouble()
        }

        fun onWithdrawResult(activity: WithdrawalActivity, k: ApiResponse2<Withdrawal>?) {
            if (k == null) return
            when (k.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    activity.setLoading(false)
                    // A REGISTERED status opens the review dialog, and any other status is shown
                    // as a rejection with the server's reason. The !! throws if data or status is
                    // null.
                    if (k.data?.status?.equals(WithdrawalActivity.RequestStatus.REGISTERED)!!) {
                        WithdrawalReviewDialog.showDialog(activity.supportFragmentManager)
                    } else {
                        val rejectedReason = k.data!!.rejectedReason
                        AppDialog.openDialogWithPositive(
                            AppDialog.DialogCategory.ERROR,
                            AppDialog.DialogType.DEFAULT,
                            activity.getStringRes(R.string.lbl_reject_withdraw),
                            rejectedReason,
                            activity.getStringRes(R.string.lbl_close),
                            activity.supportFragmentManager,
                            NoOpUnitAction
                        )
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    activity.setLoading(true)
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.setLoading(false)
                    activity.showDialogWithDefaults("Penarikan dana", k.message)
                }
            }
        }

        // The callback passed to PinDialog3 ignores its argument. Each time it runs, it builds a
        // request with a random id from 0 to 1000 inclusive and observes a new LiveData tied to
        // the activity's lifecycle.
        PinDialog3.show(activity.supportFragmentManager, { _ ->
            val nowTime = Timestamp(System.currentTimeMillis()).time
            val randomNumber = (0..1000).random()

            val wdReq = WithdrawRequest(
                randomNumber.toLong(),
                amount,
                bankAccount.id,
                bankAccount.namaBank,
                bankAccount.namaRekening,
                bankAccount.noRekening
            )

            val data = activity._vm.requestWithdraw(wdReq)

            data.observe(activity) { onWithdrawResult(activity, it) }

        }, null)
    }
}
