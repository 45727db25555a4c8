/*
 * Groups the authentication calls, each built as an anonymous NetworkOnlyResource and exposed as
 * LiveData. login, requestOtp and verifyOtp go through the public API, while checkPin goes through
 * the private API. Only login changes local state: on success it clears pop-up info, records a
 * SavedUser and puts the user's noHp and keys into SessionManager. The DAOs are assigned in init
 * from AppDatabase, which in Kotlin runs before any method can be called.
 */
package app.ewallet.repository

import android.app.Application
import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.request.ReqLogin
import app.network.request.ReqVerifyOtp
import app.model.response.ResLoginAndRegister
import app.core.AppExecutors
import app.core.SessionManager
import app.data.dao.PopUpInfoDao
import app.data.dao.SavedUserDao
import app.model.SavedUser
import app.network.api.NetworkOnlyResource
import app.network.api.ApiClient
import app.network.api3.AuthApi
import app.util.sha256Hex
import net.velrolia.ewallet.AppDatabase

class Repository(val application: Application, val appExecutors: AppExecutors) {

    /**
     * Unauthenticated endpoints: login and the OTP request and check.
     */
    val authApi: AuthApi = ApiClient.PublicApi.apiService
    /**
     * Endpoints on the private client, used here for PIN checks.
     */
    val privateAuthApi: app.network.api2.AuthApi = ApiClient.PrivateApi.apiService
    val savedUserDao: SavedUserDao
    private val popUpInfoDao: PopUpInfoDao

    fun login(data: ReqLogin): LiveData<ApiResponse2<Boolean>> {
        return object : NetworkOnlyResource<Boolean, ResLoginAndRegister>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ResLoginAndRegister>> {
                // The password is hashed twice: sha256Hex of (deviceId + userName +
                // sha256Hex(password)). For deviceId "d1", userName "u" and password "p", the
                // outer hash is taken over "d1" + "u" + sha256Hex("p").
                val password = (data.deviceId + data.userName + data.password.sha256Hex()).sha256Hex()
                // The FCM token is read at call time, so the request carries whatever token the
                // session holds at that moment.
                val fcmToken = SessionManager.instance.fcmToken
                val loginRequest = ReqLogin(data.userName, password, data.deviceId, data.otpReferenceId, data.secretKey, fcmToken)

                return authApi.login(loginRequest)
            }

            override fun processResponse(response: ResLoginAndRegister?): Boolean {
                // Success requires both keys to be non-null and needOtp to be false. A null reply,
                // a missing key or a pending OTP all give false, with no local changes.
                return if (response?.accessKey != null && response.secretKey != null && !response.needOtp) {
                    popUpInfoDao.clear()
                    // The timestamp is in seconds, not milliseconds.
                    val user = SavedUser(data.userName, "", "", response.accessKey, response.secretKey, System.currentTimeMillis() / 1000)
                    savedUserDao.insert(user)
                    // This runs after the insert and uses data.userName as the token argument.
                    savedUserDao.deleteByToken(data.userName)
                    val manager = SessionManager.instance
                    manager.noHp = data.userName
                    // noHp is set on the current thread, but the keys are set later on the main
                    // thread. For a short while, noHp is updated while accessKey and secretKey
                    // still hold their old values.
                    appExecutors.mainThread().execute {
                        manager.accessKey = user.accessKey ?: ""
                        manager.secretKey = user.secretKey ?: ""
                    }
                    true
                } else {
                    false
                }
            }
        }.asLiveData()
    }

    fun requestOtp(noHp: String): LiveData<ApiResponse2<String>> {
        return object : NetworkOnlyResource<String, String>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<String>> {
                return authApi.getOtp(noHp)
            }

            override fun processResponse(response: String?): String? {
                return response
            }

        }.asLiveData()
    }

    fun verifyOtp(noHp: String, data: ReqVerifyOtp): LiveData<ApiResponse2<String>> {
        return object : NetworkOnlyResource<String, String>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<String>> {
                return authApi.verifyOtp(noHp, data)
            }

            override fun processResponse(response: String?): String? {
                return response
            }

        }.asLiveData()
    }

    fun checkPin(pin: String): LiveData<ApiResponse2<Boolean>> {
        return object : NetworkOnlyResource<Boolean, Boolean>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<Boolean>> {
                return privateAuthApi.verifyPin(pin)
            }

            override fun processResponse(response: Boolean?): Boolean? {
                return response
            }

        }.asLiveData()
    }

    /**
     * The two DAOs must be assigned here because they are declared without initializers.
     * savedUserDao comes from logDao and popUpInfoDao from settingDao.
     */
    init {
        savedUserDao = AppDatabase.getInstance(application).logDao
        popUpInfoDao = AppDatabase.getInstance(application).settingDao
        // Creates the stub DAO up front
        AppDatabase.getInstance(application).stubDao
    }
}
