package app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.TopUpResource
import app.ewallet.repository.TransactionRepository
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.network.request.ReqPaymentHistory
import app.payment.support.EmptyLiveData
import app.util.formatDate
import d.p.a
import d.p.q_2
import java.util.Date

class WithdrawalViewModel(application: Application) : a(application) {

    private val repository = TransactionRepository(application, AppExecutors.getInstance())

    var startDate: String
    var type: String

    var requests: q_2<ReqPaymentHistory> = q_2()

    /**
     * startDate starts as the current time in "yyyy-MM-dd HH:mm:ss", and type as OrderType.ALL.
     */
    init {
        val sortDirection = HistoryFragment.SortDirection.DESC.sortDirection
        val sortBy = HistoryFragment.SortBy.DATE.sortBy
        val endDate = Date().formatDate("yyyy-MM-dd HH:mm:ss")
        startDate = Date().formatDate("yyyy-MM-dd HH:mm:ss")
        val status = PaymentStatus.ALL.status
        type = OrderType.ALL.type
        val paymentMethod = PaymentMethod.ALL.method
    }

    /**
     * A null request gives empty LiveData instead of querying the repository.
     */
    private fun loadHistory(request: ReqPaymentHistory?): LiveData<List<Bill>> {
        return if (null != request) {
            return TopUpResource(repository, request, repository.appExecutors).result
        } else {
            EmptyLiveData.empty()
        }
    }

    fun requestHistory(
        startDate : String, endDate : String, page : Int, accountNo: String,
        _type : HistoryFragment.HistoryType, status : String, limit : Int,
        sortBy: HistoryFragment.SortBy, sortDirection : HistoryFragment.SortDirection,
    ) {

        // Updates the request already held, if any; the new request below also carries accountNo.
        setAccountNumber(accountNo)
        // Any HistoryType outside these four maps to an empty method.
        val method = when (_type) {
            HistoryFragment.HistoryType.ALL -> PaymentMethod.ALL.method
            HistoryFragment.HistoryType.WALLET -> PaymentMethod.WALLET.method
            HistoryFragment.HistoryType.BANK -> PaymentMethod.BANK.method
            HistoryFragment.HistoryType.CREDIT_CARD -> PaymentMethod.CREDIT_CARD.method
            else -> ""
        }
        // Sends the type property, not _type; _type only chooses the payment method.
        requests.l(
            ReqPaymentHistory(
                page, limit, sortDirection.sortDirection, sortBy.sortBy,
                startDate, endDate, status, type, method, accountNo
            )
        )

    }

    /**
     * Has no effect while requests.d() is null.
     */
    fun setAccountNumber(value: String) {
        requests.d()?.accountNumber = value
    }
}
