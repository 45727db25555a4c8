/*
 * Holds the login flow's state: the current step, messages and navigation events as LiveData, plus
 * repositories for the auth calls and for saving config. stepState is set to PHONE_PASSWORD_INPUT
 * on creation. Login checks go through checkUserAvailability, which returns the repository's
 * LiveData for the caller to observe, while saveConfig writes an AuthConfig through the profile
 * repository.
 */
package app.loader

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.model.AuthConfig
import app.model.SimpleUserInfo
import app.net.model.ApiResponse2
import app.network.request.ReqLogin
import app.ewallet.repository.AppRepository
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val authRepository: Repository

    @JvmField
    var stepState: MutableLiveData<AuthStep>

    @JvmField
    var messageLiveData: MutableLiveData<String>

    @JvmField
    var navigationEvent: MutableLiveData<SimpleUserInfo>

    @JvmField
    val deviceRepository: ProfileRepository

    /** The login fragments reach the auth repository and the config store under these names. */
    val loginRepository: Repository get() = authRepository
    val configRepository: ProfileRepository get() = deviceRepository

    /** Phone number handed to the forgot-password screen. */
    val forgetPasswordData = MutableLiveData<String>()

    /**
     * Steps of the login screen, and PHONE_PASSWORD_INPUT is the only one set inside this class.
     */
    enum class AuthStep {
        PHONE_PASSWORD_INPUT,
        PHONE_INPUT,
        PASSWORD,
        AVAIL_USER
    }

    init {
        authRepository = Repository(application, AppExecutors.getInstance())
        AppRepository(application, AppExecutors.getInstance())
        stepState = MutableLiveData()
        messageLiveData = MutableLiveData()
        navigationEvent = MutableLiveData()
        deviceRepository = ProfileRepository(application, AppExecutors.getInstance())
        // LiveData.setValue must run on the main thread, so this view model has to be constructed
        // there.
        stepState.value = AuthStep.PHONE_PASSWORD_INPUT
    }

    /**
     * Api Goes Here
     */
    fun checkUserAvailability(noHp: String, password: String, deviceId: String, model: String?): LiveData<ApiResponse2<Boolean>> {
        // The number gets a leading "0" before sending; for example, 812345 becomes 0812345. The
        // last two request fields are passed as null.
        return authRepository.login(ReqLogin("0$noHp", password, deviceId, model, null, null))
    }

    fun saveConfig(config: AuthConfig) {
        // The write is delegated to ProfileRepository, and nothing is returned to report success
        // or failure.
        deviceRepository.saveData(config)
    }

}
