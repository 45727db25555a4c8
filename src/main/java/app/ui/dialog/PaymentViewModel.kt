package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.model.AuthConfig
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    private val cardRepository = Repository(application, AppExecutors.get())
    private val addressRepository = ProfileRepository(application, AppExecutors.get())

    /**
     * Returns the config through the profile repository's userDao on the calling thread.
     */
    fun getSettings(): AuthConfig = addressRepository.userDao.getConfig()
}
