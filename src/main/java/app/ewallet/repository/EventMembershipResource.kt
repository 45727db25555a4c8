/*
 * Fetches membership event data for key through the membership API held by a MembershipHolder. It
 * is network only and caches nothing; convert casts the payload to EventMembership.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.EventMembership
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class EventMembershipResource(
    private val source: MembershipHolder,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<EventMembership, EventMembership>(appExecutors){

    override fun convert(data: Any): EventMembership {
        return data as EventMembership
    }

    override fun createCall(): LiveData<ApiResponse<EventMembership>> {
        // key is passed unchanged as the only argument.
        return source.membership.getMembershipEvent(key)
    }
}
