package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.network.api2.MembershipApi
import app.network.api.ApiClient

class MembershipHolder(application: Application, val appExecutors: AppExecutors) {
    /**
     * Read once when the holder is built; later changes to ApiClient.membership are not seen here.
     */
    val membership: MembershipApi = ApiClient.membership
}
