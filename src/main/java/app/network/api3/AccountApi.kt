/*
 * Retrofit endpoints for account lookup, referral checks, registration and product variants. Each
 * one returns LiveData of ApiResponse, so the Retrofit instance needs a LiveData call adapter.
 */
package app.network.api3

import androidx.lifecycle.LiveData
import app.model.response.ProductVariant
import app.model.response.ResLoginAndRegister
import app.model.response.ResReferralCode
import app.model.response.UserInfo
import app.model.response.UserProfile
import app.net.model.ApiResponse
import app.network.request.RegisterRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AccountApi {

    @GET("/account/{noHp}")
    fun getUserInfo(@Path("noHp") noHp: String): LiveData<ApiResponse<UserInfo>>

    /**
     * Uses the same path as getUserInfo. The only difference is the body type the answer is parsed
     * into.
     */
    @GET("/account/{noHp}")
    fun getUserProfile(@Path("noHp") noHp: String): LiveData<ApiResponse<UserProfile>>

    @GET("/account/check/referral/{reffNumber}")
    fun checkReferral(@Path("reffNumber") reffNumber: String): LiveData<ApiResponse<ResReferralCode>>

    @POST("/account/register")
    fun register(@Body request: RegisterRequest): LiveData<ApiResponse<ResLoginAndRegister>>

    /**
     * All three ids are path segments, in the order merchant, variant, store.
     */
    @GET("/public/variant/{merchantId}/{variantId}/{storeId}")
    fun getProductVariant(
        @Path("merchantId") merchantId: String,
        @Path("variantId") variantId: String,
        @Path("storeId") storeId: String
    ): LiveData<ApiResponse<ProductVariant>>

}
