/*
 * Supplies LiveData for contact sync, wallet, destination account lookup and the transfer itself.
 * The lookups go through the user repository and the transfer through the transaction repository,
 * and both repositories are built on the AppExecutors singleton. Contacts, account info and the
 * transfer each build a new resource on every call. Request and session ids are random UUIDs fixed
 * for the ViewModel's lifetime.
 */
package app.transfer.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ewallet.repository.AppRepository
import app.ewallet.repository.UserInfoResource
import app.ewallet.repository.TransferBalanceResource
import app.model.response.ResTransfer
import app.model.response.UserInfo
import app.net.model.ApiResponse2
import app.network.request.ReqTransfer
import app.ewallet.repository.BankAccountSyncResource
import app.ewallet.repository.TransactionRepository
import app.core.AppExecutors
import java.util.UUID

class TransferViewModel(application: Application) : AndroidViewModel(application) {

    val userRepository = AppRepository(application, AppExecutors.getInstance())
    val walletRepository = TransactionRepository(application, AppExecutors.getInstance())

    /**
     * Set once in init; as ViewModel fields they survive configuration changes and can be
     * observed.
     */
    var requestIdData = MutableLiveData<String>()
    var sessionIdData = MutableLiveData<String>()

    init {
        MutableLiveData<String>()
        MutableLiveData<String>()
        requestIdData.value = UUID.randomUUID().toString()
        sessionIdData.value = UUID.randomUUID().toString()
    }

    /**
     * Each call creates a new BankAccountSyncResource on the repository's executors and returns its
     * result.
     */
    fun loadContacts(requestId: String): LiveData<*> {
        val executors = userRepository.appExecutors

        return BankAccountSyncResource(userRepository, requestId, executors).result
    }

    /**
     * Delegates directly to the user repository; no resource is built here.
     */
    fun loadWallet(requestId: String) = userRepository.fetchAccount(requestId)

    /**
     * Looks up the destination account by phone number.
     */
    fun getAccountInfo(phoneNumber: String): LiveData<ApiResponse2<UserInfo>> =
        UserInfoResource(userRepository, phoneNumber, userRepository.appExecutors).asLiveData()

    /**
     * Sends the transfer (destination, amount, hashed PIN) to the server.
     */
    fun doTransfer(reqTransfer: ReqTransfer): LiveData<ApiResponse2<ResTransfer>> =
        TransferBalanceResource(walletRepository, reqTransfer, walletRepository.appExecutors).asLiveData()

}
