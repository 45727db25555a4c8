/*
 * Posts a member query for key to the membership API and returns the MembershipMembers reply
 * without caching it.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.response.MembershipMembers
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.MemberRequest

class PostMemberResource(
    private val repository: MembershipHolder,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<MembershipMembers, MembershipMembers>(appExecutors) {

    override fun convert(data: Any): MembershipMembers {
        return data as MembershipMembers
    }

    override fun createCall(): LiveData<ApiResponse<MembershipMembers>> {
        // The request is built on each call, so the user id is read from SessionManager when the
        // request starts, not when this object was created.
        return repository.membership.postMember(MemberRequest(
            1, 0, key, 0, SessionManager.getInstance().getUserId()
        ))
    }

}
