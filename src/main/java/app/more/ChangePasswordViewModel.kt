package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.ChangePassword
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository
import app.model.AuthConfig
import app.net.model.ApiResponse2
import app.network.request.ReqChangePassword

/**
 * Change password through the auth API; the fingerprint settings stay in the AuthConfig table.
 */
class ChangePasswordViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = Repository(application, AppExecutors.getInstance())
    val profileRepository = ProfileRepository(application, AppExecutors.getInstance())

    /**
     * The device id is not part of the request body; the API takes the old and new password.
     */
    fun changePassword(oldPassword: String, newPassword: String, deviceId: String): LiveData<ApiResponse2<String?>> =
        ChangePassword(repository, ReqChangePassword(oldPassword, newPassword), repository.appExecutors).asLiveData()

    fun getAuthConfig(noHp: String): AuthConfig? = profileRepository.findByPhone(noHp)

    fun saveAuthConfig(config: AuthConfig) = profileRepository.saveData(config)
}
