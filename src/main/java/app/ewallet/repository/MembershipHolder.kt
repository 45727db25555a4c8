package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.network.api2.MembershipApi
import app.network.api.ApiClient

class MembershipHolder(application: Application, val appExecutors: AppExecutors) {
    /**
     * Read once when the holder is built.
     */
    val membership: MembershipApi = ApiClient.PrivateApi.membershipApiService
}
