/*
 * Android view model that exposes two mutable LiveData holders, one for message state and one for
 * API responses, and builds one TransactionRepository from the application and the shared
 * AppExecutors instance.
 */
package app.invoice.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.TransactionRepository
import app.net.model.ApiResponse2

class InvoiceViewModel(application: Application) : AndroidViewModel(application) {
    var stateMessage = MutableLiveData<MessageState?>()
    var responseMessage: MutableLiveData<ApiResponse2<Any>?> = MutableLiveData()
    val repository: TransactionRepository

    init {
        repository = TransactionRepository(application, AppExecutors.instance)
    }
}
