package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.PinRepository
import app.ewallet.repository.ProfileRepository
import app.model.AuthConfig

class PinSettingViewModel(application: Application) : AndroidViewModel(application) {

  private val userRepository = ProfileRepository(application, AppExecutors.getInstance())
  val cardRepository = PinRepository(application, AppExecutors.getInstance())

  /**
   * Looks up the auth config by phone number. The non-null return lets callers copy it directly.
   */
  fun findUser(noHp: String): AuthConfig {
    return userRepository.findByPhone(noHp)
  }
}
