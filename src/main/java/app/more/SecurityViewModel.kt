/*
 * Holds two repositories built on the application and the shared AppExecutors instance: a generic
 * Repository exposed as pinRepository and a ProfileRepository exposed as passwordRepository.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository

class SecurityViewModel(application: Application) : AndroidViewModel(application) {
    val pinRepository = Repository(application, AppExecutors.getInstance())
    val passwordRepository = ProfileRepository(application, AppExecutors.getInstance())
}
