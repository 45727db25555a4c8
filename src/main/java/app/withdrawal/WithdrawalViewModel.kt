/*
 * Holds the withdrawal screen's data sources and requests. It creates the account and transaction
 * repositories once, at construction. It turns the user's date filter into a
 * WithdrawHistoryRequest posted to historyRequest, and it starts withdrawals, returning each one
 * as LiveData of ApiResponse2. The companion helpers take the view model as an explicit argument
 * instead of being members, and they load an account or a fresh paged history.
 */
package app.withdrawal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.WithdrawalPagingLoader
import app.ewallet.repository.TransactionRepository
import app.ewallet.repository.TransferResource
import app.model.User
import app.network.request.WithdrawHistoryResponse
import app.model.response.Withdrawal
import app.net.model.ApiResponse2
import app.network.request.WithdrawHistoryRequest
import app.network.request.WithdrawRequest
import app.util.formatDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import net.velrolia.ewallet.ui.withDrawal.HistoryWithDrawalActivity

class WithdrawalViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Looks up the account for the given id through bankRepository and returns the
         * repository's LiveData unchanged.
         */
        fun loadAccountsById(viewModel: WithdrawalViewModel, it: String): LiveData<ApiResponse2<User>> {
            return viewModel.bankRepository.fetchAccount(it)
        }

        /**
         * Each call creates a new WithdrawalPagingLoader and returns that loader's LiveData.
         */
        fun loadHistory(viewModel: WithdrawalViewModel, r: WithdrawHistoryRequest): LiveData<ApiResponse2<WithdrawHistoryResponse>> {
            return WithdrawalPagingLoader(
                viewModel.historyRepository,
                r,
                viewModel.historyRepository.appExecutors
            ).asLiveData()
        }
    }

    /**
     * firstRequestId and secondRequestId each start with their own random UUID, set in init, so
     * every view model instance has a distinct pair.
     */
    var firstRequestId: MutableLiveData<String>

    var secondRequestId: MutableLiveData<String>

    val bankRepository: AppRepository

    val historyRepository: TransactionRepository

    /**
     * Receives the request built by requestHistory; each call replaces the previous value.
     */
    var historyRequest: MutableLiveData<WithdrawHistoryRequest>

    init {
        firstRequestId = MutableLiveData<String>()
        secondRequestId = MutableLiveData<String>()
        bankRepository = AppRepository(application, AppExecutors.getInstance())
        historyRepository = TransactionRepository(application, AppExecutors.getInstance())
        historyRequest = MutableLiveData<WithdrawHistoryRequest>()

        firstRequestId.value = UUID.randomUUID().toString()
        secondRequestId.value = UUID.randomUUID().toString()
    }

    /**
     * Builds the history request from optional dates and fills the gaps so the range is never
     * open. When both dates are missing, the range runs from one year ago until now. A missing
     * start becomes one year before the current moment, and a missing end becomes now. Generated
     * dates use yyyy-MM-dd HH:mm:ss in the default time zone, and given dates pass through as they
     * are. Setting the LiveData value requires the main thread.
     */
    fun requestHistory(clientId: Int,
                       noRekening: String,
                       startDate: String?,
                       endDate: String?,
                       sort: HistoryWithDrawalActivity.SortDirection
    ) {
        if (startDate == null && endDate == null) {
            val cal = Calendar.getInstance()
            cal.time = Date()
            val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val now = Date()
            cal.add(Calendar.YEAR, -1)
            format1.format(cal.time)
            val start = format1.format(cal.time)
            val end = now.formatDate("yyyy-MM-dd HH:mm:ss")
            val dateDirection = sort.sortDirection
            historyRequest.value = WithdrawHistoryRequest(clientId, noRekening, start, end, dateDirection)
        } else if (startDate == null) {
            val cal = Calendar.getInstance()
            cal.time = Date()
            val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            cal.add(Calendar.YEAR, -1)
            format1.format(cal.time)
            val start = format1.format(cal.time)
            // endDate is non-null here, because the both-null case was handled first.
            val end = endDate!!
            val dateDirection = sort.sortDirection
            historyRequest.value = WithdrawHistoryRequest(clientId, noRekening, start, end, dateDirection)
        } else if (endDate == null) {
            val start = startDate
            val now = Date()
            val end = now.formatDate("yyyy-MM-dd HH:mm:ss")
            val dateDirection = sort.sortDirection
            historyRequest.value = WithdrawHistoryRequest(clientId, noRekening, start, end, dateDirection)
        } else {
            val dateDirection = sort.sortDirection
            historyRequest.value = WithdrawHistoryRequest(clientId, noRekening, startDate, endDate, dateDirection)
        }
    }

    /**
     * Each call builds a new TransferResource for the request and returns its LiveData, so every
     * withdrawal attempt has its own result stream.
     */
    fun requestWithdraw(reqWithdraw: WithdrawRequest): LiveData<ApiResponse2<Withdrawal>> {

        return TransferResource(
            historyRepository,
            reqWithdraw,
            historyRepository.appExecutors
        ).asLiveData()
    }
}
