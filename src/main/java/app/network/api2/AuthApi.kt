/*
 * Declares the Retrofit calls for PIN, password, session, token and Oneklik authorization
 * requests, each returning LiveData of ApiResponse through the registered call adapter.
 */
package app.network.api2

import androidx.lifecycle.LiveData
import app.model.response.BcaAuthToken
import app.net.model.ApiResponse
import app.network.request.RegisterPinRequest
import app.network.request.ReqChangePassword
import app.network.request.ReqChangePin
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthApi {

    /**
     * The pin travels as a URL-encoded path segment of the GET, and the reply is decoded as a
     * Boolean.
     */
    @GET("/b2c/auth/pin/verify/{pin}")
    fun verifyPin(@Path("pin") pin : String): LiveData<ApiResponse<Boolean>>

    @POST("/b2c/auth/logout")
    fun logout(): LiveData<ApiResponse<String>>

    /**
     * POST on this path creates a PIN, while PATCH on the same path in changePin alters it.
     */
    @POST("/b2c/auth/pin")
    fun createPin(@Body reqBody: RegisterPinRequest): LiveData<ApiResponse<String>>

    @PATCH("/b2c/auth/pin")
    fun changePin(@Body reqBody: ReqChangePin): LiveData<ApiResponse<String>>

    @PATCH("/b2c/auth/password")
    fun changePassword(@Body reqBody: ReqChangePassword): LiveData<ApiResponse<String>>

    @GET("/b2c/auth/session/check")
    fun checkSession(): LiveData<ApiResponse<String>>

    /**
     * How this raw String body is written depends on the registered converter factory.
     */
    @PUT("/b2c/auth/token")
    fun refreshToken(@Body token: String): LiveData<ApiResponse<String>>

    /**
     * DESC: Get BCA Auth Token
     * METHOD: GET
     * URL: [BASE_URL]/auth/oneklik
     */
    @GET("/b2c/auth/oneklik")
    fun getOneklikAuth(): LiveData<ApiResponse<BcaAuthToken>>
}
