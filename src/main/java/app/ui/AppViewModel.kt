/*
 * Holds the repositories used by the app's start-up screens and loads the app version for Android.
 * getPlatformInfo builds a new AppVersionResource on each call with the fixed os value "android",
 * so each call gives a separate LiveData.
 */
package app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.AppVersionResource
import app.ewallet.repository.Repository
import app.model.response.AppVersion
import app.net.model.ApiResponse2

class AppViewModel(application: Application) : AndroidViewModel(application) {

    var authRepository = Repository(
        application,
        AppExecutors.instance
    )
    val otpRepository = ProfileRepository(application, AppExecutors.instance)
    val accountRepository = AppRepository(application,AppExecutors.instance)

    fun getPlatformInfo() : LiveData<ApiResponse2<AppVersion>>{
        return AppVersionResource(authRepository, "android", authRepository.appExecutors).result
    }

}
