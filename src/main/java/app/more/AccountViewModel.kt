/*
 * Holds two repositories for the account screens. Both are built when the ViewModel is created,
 * and both share the single AppExecutors instance.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.Repository
import app.ewallet.repository.ProfileRepository

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    val accountRepository: Repository = Repository(application, AppExecutors.getInstance())
    val profileRepository: ProfileRepository = ProfileRepository(application, AppExecutors.getInstance())
}
