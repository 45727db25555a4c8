/*
 * Calls logout on the private auth API, then clears local session data once a response is
 * processed.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

internal class LogoutResource(private val repository: Repository, appExecutors: AppExecutors) : NetworkOnlyResource<String, String>(appExecutors) {

    override fun processResponse(response: String?): String? {
        // Saved users and the phone number are cleared immediately. The access key, the secret key
        // and the feature-info reset are posted to the main thread, so they change only after this
        // method has returned.
        repository.savedUserDao.clearAll()
        SessionManager.instance.apply {
            setNoHp("")
            repository.appExecutors.mainThread.execute {
                setAccessKey("")
                setSecretKey("")
                setFeatureInfo(true)
            }
        }
        return response
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.privateAuthApi.logout()
    }
}
