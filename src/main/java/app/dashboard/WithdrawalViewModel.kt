/*
 * Holds paged payment history queries: requestHistory posts a ReqPaymentHistory to requests, and
 * loadHistory switches to a fresh PaymentHistoryResource result for each posted request. The
 * startDate, endDate and type properties are set at construction. A posted request takes its type
 * from the type property but its dates from the call's arguments.
 */
package app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.model.response.PaymentHistory
import app.net.model.ApiResponse2
import app.core.AppExecutors
import app.ewallet.repository.PaymentHistoryResource
import app.ewallet.repository.TransactionRepository
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.network.request.ReqPaymentHistory
import app.payment.support.EmptyLiveData
import app.util.formatDate
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.Date

class WithdrawalViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = TransactionRepository(application, AppExecutors.getInstance())

    var startDate: String
    var endDate: String
    var type: String

    var requests: MutableLiveData<ReqPaymentHistory> = MutableLiveData()

    /**
     * Both dates start as the current time in yyyy-MM-dd HH:mm:ss form, and type starts as the
     * all-orders type.
     */
    init {
        val sortDirection = HistoryFragment.SortDirection.DESC.sortDirection
        val sortBy = HistoryFragment.SortBy.DATE.sortBy
        endDate = Date().formatDate("yyyy-MM-dd HH:mm:ss")
        startDate = Date().formatDate("yyyy-MM-dd HH:mm:ss")
        val status = PaymentStatus.ALL.status
        type = OrderType.ALL.type
        val paymentMethod = PaymentMethod.ALL.method
    }

    private fun loadHistory(request: ReqPaymentHistory?): LiveData<ApiResponse2<PaymentHistory>> {
        // A null request yields an empty LiveData instead of a network load.
        return if (null != request) {
            return PaymentHistoryResource(repository, request, repository.appExecutors).result
        } else {
            EmptyLiveData.empty()
        }
    }

    /**
     * The history page of each request set through requestHistory or requests.
     */
    fun loadHistory(): LiveData<ApiResponse2<PaymentHistory>> = Transformations.switchMap(requests) { loadHistory(it) }

    fun requestHistory(
        startDate : String, endDate : String, page : Int, accountNo: String,
        _type : HistoryFragment.HistoryType, status : String, limit : Int,
        sortBy: HistoryFragment.SortBy, sortDirection : HistoryFragment.SortDirection,
    ) {

        // This writes the account number into the previous request, before the new one below
        // replaces it.
        setAccountNumber(accountNo)
        // _type picks the payment method; any type not listed here maps to an empty string.
        val method = when (_type) {
            HistoryFragment.HistoryType.ALL -> PaymentMethod.ALL.method
            HistoryFragment.HistoryType.BAYARIND -> PaymentMethod.WALLET.method
            HistoryFragment.HistoryType.BANK -> PaymentMethod.BANK.method
            HistoryFragment.HistoryType.CREDIT_CARD -> PaymentMethod.CREDIT_CARD.method
            else -> ""
        }
        // Assigning value must happen on the main thread; an observed loadHistory then switches to
        // a load for this request.
        requests.value =
            ReqPaymentHistory(
                page, limit, sortDirection.sortDirection, sortBy.sortBy,
                startDate, endDate, status, type, method, accountNo
            )

    }

    /**
     * Has no effect while requests.value is null.
     */
    fun setAccountNumber(value: String) {
        requests.value?.accountNumber = value
    }
}
