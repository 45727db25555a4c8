/*
 * Gives the payment dialogs their repositories and the stored fingerprint configuration.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.model.AuthConfig
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository
import net.velrolia.ewallet.AppDatabase

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both repositories are given the same AppExecutors.get() executors.
     */
    val authRepository = Repository(application, AppExecutors.get())
    val addressRepository = ProfileRepository(application, AppExecutors.get())

    /**
     * The stored fingerprint config (the latest AuthConfig), read on the calling thread.
     */
    val settings: AuthConfig?
        get() = AppDatabase.getInstance(getApplication<Application>()).getOrderDao().getLatest()
}
