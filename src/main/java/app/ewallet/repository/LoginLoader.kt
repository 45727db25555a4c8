package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.AuthConfig
import app.model.SavedUser
import app.model.response.ResLoginAndRegister
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.RegisterRequest

class LoginLoader(
    val request: RegisterRequest,
    val api: AppRepository,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<Boolean, ResLoginAndRegister>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<ResLoginAndRegister>> =
        api.publicAccountApi.register(request)

    /**
     * Saves the logged-in user and resets the local session data; returns
     * false when the response carries no keys or still needs an OTP.
     */
    override fun transform(o: ResLoginAndRegister?): Boolean {
        val accessKey = o?.accessKey
        val secretKey = o?.secretKey
        if (o == null || accessKey == null || secretKey == null || o.needOtp) return false
        // lastLogin is in seconds, e.g. 1_700_000_000_500 ms becomes 1_700_000_000. Names start
        // empty.
        val user = SavedUser(
            noHp = request.noHp,
            name = "",
            avatar = "",
            accessKey = accessKey,
            secretKey = secretKey,
            lastLogin = System.currentTimeMillis() / 1_000,
        )
        // The user row is inserted, then marked as the logged-in user; both are keyed by
        // request.noHp.
        api.savedUserDao.insert(user)
        api.savedUserDao.deleteByToken(request.noHp)
        // Stored configs and cached pop-ups are emptied before the new AuthConfig is written, so it
        // is the only config row left.
        api.configDao.clear()
        api.popUpInfoDao.clear()
        api.configDao.insert(AuthConfig(noHp = request.noHp))
        val session = api.session
        session.noHp = request.noHp
        session.prefs.edit().putString("USER_NAME", request.name).apply()
        // Keys are set on the main-thread executor and may not be in the session yet when this
        // returns true.
        api.appExecutors.mainThread.execute { applyUser(session, user) }
        return true
    }

    companion object {
        /**
         * Null keys become empty strings, so older keys in the session are always overwritten.
         */
        fun applyUser(session: SessionManager, user: SavedUser) {
            session.accessKey = user.accessKey ?: ""
            session.secretKey = user.secretKey ?: ""
        }
    }
}
