/*
 * Sets up a session when the view model is built: a new random UUID becomes sessionId, and
 * repositories are created. Property initialisers and init blocks run in declaration order. So
 * userRepository comes first, then a TransactionRepository that is only constructed, then
 * cardRepository, and finally the session id and the database's orderDao.
 */
package app.dashboard

import android.app.Application
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.Repository
import app.ewallet.repository.TransactionRepository
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import net.velrolia.ewallet.AppDatabase

class SessionViewModel(application: Application) : AndroidViewModel(application) {
    var sessionId = MutableLiveData<String>()
    val userRepository =
        AppRepository(application, AppExecutors.getInstance())

    init {
        TransactionRepository(application, AppExecutors.getInstance())
    }

    val cardRepository = Repository(application, AppExecutors.getInstance())

    init {
        sessionId.value = UUID.randomUUID().toString()
        // initialises the database instance
        AppDatabase.getInstance(application).orderDao
    }
}
