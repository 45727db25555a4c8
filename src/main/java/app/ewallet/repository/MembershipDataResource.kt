/*
 * Posts a membership query to the membership API and returns the MembershipData reply without
 * storing it.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.MembershipData
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.MembershipRequest

class MembershipDataResource(
    private val repository: MembershipHolder,
    appExecutors: AppExecutors) : NetworkOnlyResource<MembershipData, MembershipData>(appExecutors){
    override fun convert(data: Any): MembershipData {
        return data as MembershipData
    }

    override fun createCall(): LiveData<ApiResponse<MembershipData>> {
        // The request is rebuilt on every createCall with the fixed arguments 50 and 0, so callers
        // cannot change them through this class.
        return repository.membership.postMembership(MembershipRequest(50, 0))
    }
}
