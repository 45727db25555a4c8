/*
 * Holds state for a phone screen. phoneLiveData starts with the UUID cached by CacheManager.
 * loadByPhone fetches an account from the app repository as observable data. getProfile reads the
 * stored account for the phone number of the current session.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.core.CacheManager
import app.core.SessionManager
import app.ewallet.repository.AppRepository
import app.ewallet.repository.TransactionRepository
import app.model.User
import app.net.model.ApiResponse2

class PhoneViewModel(application: Application) : AndroidViewModel(application) {

  private val profileRepository = AppRepository(application, AppExecutors.getInstance())
  private val storeRepository = TransactionRepository(application, AppExecutors.getInstance())

  var phoneLiveData: MutableLiveData<String> =  MutableLiveData()

  init {
    // Uses setValue, which LiveData allows only on the main thread, so this ViewModel must be
    // constructed there.
    phoneLiveData.value = CacheManager.getInstance().uuid
  }

  fun loadByPhone(s: String): LiveData<ApiResponse2<User>> {
    return profileRepository.fetchAccount(s)
  }

  fun getProfile(): User? {
    return profileRepository.findAccount(SessionManager.instance.getNoHp())
  }

}
