/*
 * Sends a single bank-account registration request through a network-only resource and exposes its
 * outcome as LiveData. The repository built at construction supplies both the executors and the
 * account API. Each call to addBankAccount builds a new resource, so every caller observes its own
 * LiveData.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.NetworkOnlyResource
import app.network.request.BankAccountRequest
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AppRepository(application, AppExecutors.getInstance())

    /**
     * Registers a withdrawal bank account; the server answers with a message string.
     */
    fun addBankAccount(bankId: String, accountNo: String, accountName: String): LiveData<ApiResponse2<String>> =
        object : NetworkOnlyResource<String, String>(repository.appExecutors) {
            override fun createCall(): LiveData<ApiResponse<String>> =
                repository.accountApi.addBankAccount(BankAccountRequest(bankId, accountNo, accountName))
        }.liveData

}
