/*
 * After PIN entry, builds a withdrawal request from the stored amount and the chosen bank account,
 * sends it through the fragment's view model and observes the resulting LiveData with the fragment
 * as lifecycle owner. Each emission updates the fragment's loading state, and success or failure
 * is logged as an analytics event. A success with a registered or in-process status shows the
 * review dialog; any other status shows an error dialog with the rejection reason, and an error
 * response shows a dialog with the server message.
 */
package app.dashboard

import android.os.Bundle
import app.model.BankAccount
import app.model.response.Withdrawal
import app.net.model.ApiResponse2
import app.network.request.WithdrawRequest
import app.ui.dialog.AppDialog
import app.ui.dialog.WithdrawalReviewDialog
import app.util.getStringRes
import app.util.showFragmentDialogWithDefaults
import androidx.lifecycle.Observer
import java.sql.Timestamp
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.withDrawal.WithdrawalActivity

/**
 * Invoked with the code from PinDialog3; amountRef holds the amount read when the bank account
 * was chosen.
 */
class WithdrawalResultHandler(
    private val amountRef: Ref.ObjectRef<Double>,
    private val bankAccount: BankAccount,
    private val fragment: WithdrawalFragment
) : (String) -> Unit {

    override fun invoke(code: String) {
        Timestamp(System.currentTimeMillis()).time

        // The first argument is a random number from 0 to 1000, both ends included.
        val request = WithdrawRequest(
            (0..1000).random().toLong(),
            amountRef.element,
            bankAccount.id,
            bankAccount.namaBank,
            bankAccount.namaRekening,
            bankAccount.noRekening
        )

        // Each call registers another observer, scoped to the fragment's lifecycle.
        fragment._vm.requestWithdraw(request)
            .observe(fragment, Observer {
                onWithdrawResult(fragment, it)
            })
    }

    private fun onWithdrawResult(fragment: WithdrawalFragment, response: ApiResponse2<Withdrawal>?) {
        // Null responses, or responses without a status, are ignored and leave the loading state
        // as it was.
        if (response == null) return
        val statusX = response.status ?: return

        when (statusX) {
            ApiResponse2.Status2.SUCCESS -> {
                fragment.setLoading(false)
                // A success whose data is null only ends the loading state and shows nothing.
                response.data?.let {
                    val withdrawal = it as Withdrawal
                    when (withdrawal.status) {
                        WithdrawalActivity.RequestStatus.REGISTERED, WithdrawalActivity.RequestStatus.ON_PROCCESS -> {
                            fragment.mFirebaseAnalytics.logEvent("success_request_withdraw", null)
                            WithdrawalReviewDialog.showDialog(fragment.childFragmentManager)
                        }
                        else -> {
                            fragment.mFirebaseAnalytics.logEvent("failed_request_withdraw", null)
                            val desc = withdrawal.rejectedReason
                            // The rejection dialog is skipped when the fragment has no context,
                            // e.g. while it is not attached.
                            fragment.context?.let { context ->
                                val title = getStringRes(context, R.string.lbl_reject_withdraw)
                                val positive = getStringRes(context, R.string.lbl_close)
                                val fm = fragment.childFragmentManager
                                val dialog = AppDialog()
                                dialog.callback = NoOpDismissCallback
                                val bundle = Bundle()
                                bundle.putSerializable("category", AppDialog.DialogCategory.ERROR)
                                bundle.putSerializable("type", AppDialog.DialogType.DEFAULT)
                                bundle.putString("title", title)
                                bundle.putString("content", desc)
                                bundle.putString("positiveText", positive)
                                dialog.arguments = bundle
                                dialog.show(fm, "AppDialog")
                            }
                        }
                    }
                }
            }
            // LOADING only shows the loading state and logs no event.
            ApiResponse2.Status2.LOADING -> fragment.setLoading(true)
            ApiResponse2.Status2.ERROR -> {
                fragment.mFirebaseAnalytics.logEvent("failed_request_withdraw", null)
                fragment.setLoading(false)

                fragment.showFragmentDialogWithDefaults("Penarikan dana", response.message)
            }
        }
    }
}
