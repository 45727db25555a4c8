/*
 * Checks the session through privateAuthApi. When a reply body arrives, it copies the saved user's
 * access key, looked up by the session phone number, back into SessionManager.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.SavedUser
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class CheckSessionResource(
    private val repository: Repository,
    appExecutors: AppExecutors
):NetworkOnlyResource<String?, String?>(appExecutors) {

    override fun processResponse(item: String?): String? {
        // A null body returns null and leaves the session untouched.
        item ?: return null
        repository.savedUserDao.getByToken(SessionManager.getInstance().getNoHp())?.let { savedUser ->
            repository.appExecutors.diskIO.execute {
                storeDetailValue(savedUser)
            }
        }
        return item
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.privateAuthApi.checkSession()
    }

    companion object {
        /**
         * A null accessKey is stored as an empty string.
         */
        fun storeDetailValue(savedUser: SavedUser) {
            SessionManager.getInstance().setAccessKey(savedUser.accessKey.orEmpty())
        }
    }

}
