/*
 * Holds a TransactionRepository built from the application and AppExecutors.instance. The
 * companion's searchOrders takes the view model explicitly and returns the repository's
 * transaction-status LiveData for a search term, or EmptyLiveData.empty() when the term is null.
 */
package app.invoice.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData

class InvoiceSearchViewModel(application: Application) : AndroidViewModel(application) {

    var searchResult: MutableLiveData<String> = MutableLiveData()

    val repository = TransactionRepository(application, AppExecutors.instance)

    companion object {

        fun searchOrders(viewModel: InvoiceSearchViewModel, search: String?) =
            if (search != null) viewModel.repository.getTransactionStatus(search) else EmptyLiveData.empty()
    }
}
