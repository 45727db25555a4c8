package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.core.CacheManager
import app.model.Balance
import app.model.User
import app.net.model.ApiResponse2
import app.ewallet.repository.AppRepository
import app.ewallet.repository.FetchBalanceSummary
import app.ewallet.repository.LogoutResource
import app.ewallet.repository.Repository
import java.util.UUID
import androidx.lifecycle.Transformations

class SessionViewModel(application: Application) : AndroidViewModel(application) {

    val sessionRepository :AppRepository = AppRepository(application, AppExecutors.getInstance())
    private val authRepository = Repository(application, AppExecutors.getInstance())

    /**
     * A snapshot of the cached id at construction; later cache writes elsewhere do not update it.
     */
    var sessionIdLiveData:MutableLiveData<String> = MutableLiveData<String>().also {
        it.value = CacheManager.getInstance().uuid
    }

    /**
     * Writes the cache first so that observers of sessionIdLiveData read the same new id. Setting
     * value must happen on the main thread.
     */
    fun resetSessionId()  {
        CacheManager.getInstance().uuid = UUID.randomUUID().toString()
        sessionIdLiveData.value = CacheManager.getInstance().uuid
    }

    /**
     * Each call builds a new FetchBalanceSummary.
     */
    fun loadProfile() : LiveData<ApiResponse2<Balance?>> {
        return FetchBalanceSummary(sessionRepository, sessionRepository.appExecutors).result
    }

    /**
     * The session id is used as the token for fetchAccount.
     */
    private fun loadMembershipForSession(sessionToken: String)
            : LiveData<ApiResponse2<User>> = sessionRepository.fetchAccount(sessionToken)

    // Reloads the account each time the session id changes.
    fun observeSessionData(): LiveData<ApiResponse2<User>> = Transformations.switchMap(sessionIdLiveData, ::loadMembershipForSession)

    /** The account of the current session id, as observeSessionData gives it. */
    val sessionData: LiveData<ApiResponse2<User>> by lazy { observeSessionData() }

    /** Signs out on the server; on success the local session is cleared (LogoutResource). */
    fun logout(): LiveData<ApiResponse2<String>> =
        LogoutResource(authRepository, authRepository.appExecutors).asLiveData()

    /** The balance summary of the signed-in user (same as loadProfile). */
    fun me(): LiveData<ApiResponse2<Balance?>> = loadProfile()
}
