package app.membership

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.membership.MembershipList
import app.net.model.ApiResponse2
import app.model.response.MembershipMembers
import app.ewallet.repository.MemberListResource
import app.ewallet.repository.MembershipHolder
import app.ewallet.repository.EventMembershipResource
import app.model.response.EventMembership
import app.ewallet.repository.PostMemberResource

/**
 * Each load method builds a new resource from the shared repository and returns its LiveData.
 */
class MembershipViewModel(application: Application) : AndroidViewModel(application) {

    val repository = MembershipHolder(application, AppExecutors.getInstance())

    /**
     * The id is passed unchanged to MemberListResource.
     */
    fun loadMembershipCard(id: String):LiveData<ApiResponse2<MembershipList>> {
        return MemberListResource(repository, id, repository.appExecutors).result
    }

    /**
     * The event (title, date, description) that a membership payment is for.
     */
    fun getEventMembership(eventId: String): LiveData<ApiResponse2<EventMembership>> {
        return EventMembershipResource(repository, eventId, repository.appExecutors).result
    }

    /**
     * PostMemberResource is keyed by the membership id and yields one MembershipMembers result.
     */
    fun loadMembershipDetail(membershipId : String):LiveData<ApiResponse2<MembershipMembers>>{
        return PostMemberResource(repository,membershipId,repository.appExecutors).result
    }
}
