/*
 * Wraps one membership-list request for key; createCall supplies the LiveData call and convert
 * narrows the raw payload to MembershipList.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.membership.MembershipList
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Network-only membership list for key; the response is returned as-is and not cached.
 */
class MemberListResource(
    private val source: MembershipHolder,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<MembershipList, MembershipList>(appExecutors){
    /**
     * Throws ClassCastException if the payload is not a MembershipList; no conversion is done.
     */
    override fun convert(data: Any): MembershipList {
        return data as MembershipList
    }

    override fun createCall(): LiveData<ApiResponse<MembershipList>> {
        return source.membership.getMember(key)
    }
}
