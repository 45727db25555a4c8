/*
 * Declares Retrofit calls that post membership and member requests and fetch a membership event or
 * a member by id, all under /b2c/account and all returning LiveData of ApiResponse.
 */
package app.network.api2

import androidx.lifecycle.LiveData
import app.model.membership.MembershipList
import app.model.response.EventMembership
import app.model.response.MembershipData
import app.model.response.MembershipMembers
import app.net.model.ApiResponse
import app.network.request.MemberRequest
import app.network.request.MembershipRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The POST calls send their request models as bodies through the converter registered on Retrofit,
 * while the GET calls put the id into a URL-encoded path segment; getMember decodes into
 * MembershipList from the app.model.membership package, unlike the other replies here.
 */
interface MembershipApi {

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/membership
     */
    @POST("/b2c/account/membership")
    fun postMembership(@Body membershipRequest: MembershipRequest): LiveData<ApiResponse<MembershipData>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/membership/event/{id}
     */
    @GET("/b2c/account/membership/event/{id}")
    fun getMembershipEvent(@Path("id") id: String): LiveData<ApiResponse<EventMembership>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/member
     */
    @POST("/b2c/account/member")
    fun postMember(@Body memberRequest: MemberRequest): LiveData<ApiResponse<MembershipMembers>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/member/{id}
     */
    @GET("/b2c/account/member/{id}")
    fun getMember(@Path("id") id: String): LiveData<ApiResponse<MembershipList>>

}
