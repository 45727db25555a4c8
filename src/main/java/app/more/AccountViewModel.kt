package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.repository.PinRepository
import app.ewallet.repository.ProfileRepository

/**
 * Both repositories are built as soon as the view model is created.
 */
class AccountViewModel(application: Application) : AndroidViewModel(application) {

    val accountRepository: PinRepository = PinRepository(application, AppExecutors.getInstance())
    val profileRepository: ProfileRepository = ProfileRepository(application, AppExecutors.getInstance())
}
