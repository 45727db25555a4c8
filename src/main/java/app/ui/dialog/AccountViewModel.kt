package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each instance builds its own AppRepository on the shared AppExecutors instance.
     */
    private val repository = AppRepository(application, AppExecutors.getInstance())

}
