/*
 * Retrofit endpoints for requesting and verifying OTPs, looking up the app version, logging in and
 * resetting a password. Each one returns LiveData of ApiResponse.
 */
package app.network.api3

import androidx.lifecycle.LiveData
import app.model.response.AppVersion
import app.model.response.ResLoginAndRegister
import app.net.model.ApiResponse
import app.network.request.ForgotPasswordRequest
import app.network.request.ReqLogin
import app.network.request.ReqVerifyOtp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @GET("/auth/otp/{noHp}")
    fun getOtp(@Path("noHp") noHp: String): LiveData<ApiResponse<String>>

    /**
     * Uses the same path as getOtp. The method and body decide the action: GET requests a code,
     * and POST with ReqVerifyOtp verifies one.
     */
    @POST("/auth/otp/{noHp}")
    fun verifyOtp(
        @Path("noHp") noHp: String,
        @Body request: ReqVerifyOtp
    ): LiveData<ApiResponse<String>>

    @GET("/auth/version/{os}")
    fun getAppVersion(@Path("os") os: String): LiveData<ApiResponse<AppVersion>>

    @POST("/auth/login")
    fun login(@Body request: ReqLogin): LiveData<ApiResponse<ResLoginAndRegister>>

    @POST("/auth/password/forgot")
    fun forgotPassword(@Body request: ForgotPasswordRequest): LiveData<ApiResponse<String>>

}
