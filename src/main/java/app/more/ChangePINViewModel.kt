package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository

/**
 * Change PIN: pinRepository checks the old PIN and changes it (ChangePinResource), passwordRepository
 * keeps the fingerprint settings (AuthConfig).
 */
class ChangePINViewModel(application: Application) : AndroidViewModel(application) {
    val pinRepository = Repository(application, AppExecutors.getInstance())
    val passwordRepository = ProfileRepository(application, AppExecutors.getInstance())
}
