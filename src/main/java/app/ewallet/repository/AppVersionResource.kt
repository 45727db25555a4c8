/*
 * Fetches app version information for the given code from the public auth API. It goes to the
 * network only and hands the AppVersion reply back unchanged, with nothing cached.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.AppVersion
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class AppVersionResource(private val repository: Repository, private val code: String, appExecutors: AppExecutors) : NetworkOnlyResource<AppVersion, AppVersion>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<AppVersion>> {
        return repository.authApi.getAppVersion(code)
    }

    override fun processResponse(response: AppVersion?): AppVersion? {
        // A null reply stays null; no default AppVersion is filled in.
        return response
    }
}
