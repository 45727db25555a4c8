package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.Repository
import app.ewallet.repository.ProfileRepository
import app.model.AuthConfig
import net.velrolia.ewallet.AppDatabase

class PinSettingViewModel(application: Application) : AndroidViewModel(application) {

  val userRepository = ProfileRepository(application, AppExecutors.getInstance())
  val cardRepository = Repository(application, AppExecutors.getInstance())

  /** The AuthConfig table, observed by the settings screen. */
  val authConfigDao = AppDatabase.getInstance(application).orderDao

  /**
   * Looks up the auth config by phone number; null when none is saved yet.
   */
  fun findUser(noHp: String): AuthConfig? {
    return userRepository.findByPhone(noHp)
  }
}
