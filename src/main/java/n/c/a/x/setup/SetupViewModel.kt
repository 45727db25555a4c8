/*
 * Builds a TransactionRepository and two untyped, empty LiveData holders. The init block calls the
 * AppExecutors and AppDatabase singletons and discards what they return.
 */
package n.c.a.x.setup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.TransactionRepository
import net.velrolia.ewallet.AppDatabase

class SetupViewModel(application: Application) : AndroidViewModel(application) {
    private val transactionRepository = TransactionRepository(application, AppExecutors.getInstance())
    var account = MutableLiveData<Any>()
    var vm = MutableLiveData<Any>()

    init {
        AppExecutors.getInstance()
        AppDatabase.getInstance(application).transactionDao()
    }
}
