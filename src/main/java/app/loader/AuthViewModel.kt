package app.loader

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.AuthConfig
import app.model.SimpleUserInfo
import app.net.model.ApiResponse2
import app.network.request.ReqLogin
import app.ewallet.repository.AppRepository
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository
import d.p.a
import d.p.o_2
import d.p.q_2

class AuthViewModel(application: Application) : a(application) {

    @JvmField
    val authRepository: Repository

    @JvmField
    var stepState: q_2<AuthStep>

    @JvmField
    var messageLiveData: q_2<String>

    @JvmField
    var navigationEvent: o_2<SimpleUserInfo>

    @JvmField
    val deviceRepository: ProfileRepository

    enum class AuthStep {
        PHONE_PASSWORD_INPUT,
        PHONE_INPUT,
        PASSWORD,
        AVAIL_USER
    }

    init {
        authRepository = Repository(application, AppExecutors.getInstance())
        AppRepository(application, AppExecutors.getInstance())
        stepState = q_2()
        messageLiveData = q_2()
        navigationEvent = o_2()
        deviceRepository = ProfileRepository(application, AppExecutors.getInstance())
        // Every new instance starts at PHONE_PASSWORD_INPUT until something sets stepState again.
        stepState.l(AuthStep.PHONE_PASSWORD_INPUT)
    }

    /**
     * Api Goes Here
     */
    fun checkUserAvailability(noHp: String, password: String, deviceId: String, model: String?): LiveData<ApiResponse2<Boolean>> {
        // A leading "0" is added, so noHp is expected without it. For example, "8123" is sent as
        // "08123".
        return authRepository.login(ReqLogin("0$noHp", password, deviceId, model, null, null))
    }

    fun saveConfig(config: AuthConfig) {
        // Config is saved through deviceRepository, not authRepository.
        deviceRepository.saveData(config)
    }

}
