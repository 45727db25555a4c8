/*
 * Holds an integer status, which starts at 0, and a repository that uses the shared executors.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

class StatusViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The status is a var, so replacing the LiveData object cuts off observers of the old one.
     */
    var statusLiveData :MutableLiveData<Int> = MutableLiveData<Int>().also { it.value = 0 }
    val statusRepository = AppRepository(application, AppExecutors.getInstance())
}
