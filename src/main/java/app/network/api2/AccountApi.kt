/*
 * Declares the Retrofit contract for account endpoints: saved addresses, profile detail and photo
 * upload, bank accounts and bank options, credit cards, limit top-up, e-KTP OCR and its upgrade,
 * stored identity documents, Oneklik inquiry and registration, balance and feature status. Each
 * method pairs an HTTP verb annotation with a fixed path, and Retrofit builds the request from
 * those annotations at run time. Request models go out as @Body through the converter registered
 * on the Retrofit instance, and ids go into @Path segments. Every method returns LiveData wrapping
 * ApiResponse, so that Retrofit instance must also carry a call adapter producing that shape, or
 * Retrofit rejects these methods.
 */
package app.network.api2

import androidx.lifecycle.LiveData
import app.model.response.AddAddress
import app.model.response.ActiveFeature
import app.model.response.Balance
import app.model.response.BankAccount
import app.model.response.BankOption
import app.model.response.CcAccount
import app.model.response.IdentityDocument
import app.model.response.LimitTopUp
import app.model.response.OneKlikAdd
import app.model.response.ResAccountOneClick
import app.model.response.ResOCR
import app.model.response.ResOCRData
import app.model.response.ResUserDetail
import app.model.response.SavedAddress
import app.net.model.ApiResponse
import app.network.request.AmountRequest
import app.network.request.BankAccountRequest
import app.network.request.IdentityData
import app.network.request.OcrRallatraRequest
import app.network.request.OcrRequest
import app.network.request.OneKlikAddRequest
import app.network.request.ReqAddAddress
import app.network.request.ReqUpdateProfile
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface AccountApi {

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/list/address
     */
    @GET("/b2c/account/list/address")
    fun getAddressList(): LiveData<ApiResponse<List<SavedAddress>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/add/address
     */
    @POST("/b2c/account/add/address")
    fun addAddress(@Body reqAddAddress: ReqAddAddress): LiveData<ApiResponse<AddAddress>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/main/address/{id}
     */
    @GET("/b2c/account/main/address/{id}")
    fun getMainAddress(@Path("id") id : String): LiveData<ApiResponse<List<SavedAddress>>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/detail
     */
    @GET("/b2c/account/detail")
    fun getAccountDetail(): LiveData<ApiResponse<ResUserDetail>>

    /**
     * METHOD: PUT
     * URL: [BASE_URL]/account/photo/{photoType}
     */
    @Multipart
    @PUT("/b2c/account/photo/{photoType}")
    fun uploadPhoto(@Path("photoType") photoType: String, @Part photo: MultipartBody.Part): LiveData<ApiResponse<String>>

    /**
     * METHOD: PUT
     * URL: [BASE_URL]/account
     */
    @PUT("/b2c/account")
    fun updateAccount(@Body reqUpdateProfile: ReqUpdateProfile): LiveData<ApiResponse<String>>


    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/bank/list
     */
    @GET("/b2c/account/bank/list")
    fun getBankList(): LiveData<ApiResponse<List<BankAccount>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/bank
     */
    @POST("/b2c/account/bank")
    fun addBankAccount(@Body bankAccountRequest: BankAccountRequest): LiveData<ApiResponse<String>>

    /**
     * METHOD: DELETE
     * URL: [BASE_URL]/account/bank/{bankAccountId}
     */
    @DELETE("/b2c/account/bank/{bankAccountId}")
    fun deleteBankAccount(@Path("bankAccountId") bankAccountId: String): LiveData<ApiResponse<String>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/cc/list
     */
    @GET("/b2c/account/cc/list")
    fun getCreditCardList(): LiveData<ApiResponse<List<CcAccount>>>

    /**
     * METHOD: DELETE
     * URL: [BASE_URL]/account/cc/{ccAccountId}
     */
    @DELETE("/b2c/account/cc/{ccAccountId}")
    fun deleteCreditCard(@Path("ccAccountId") ccAccountId : String): LiveData<ApiResponse<String>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/list/bank
     */
    @GET("/b2c/account/list/bank")
    fun getBankOptions(): LiveData<ApiResponse<List<BankOption>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/limit/topup
     */
    @POST("/b2c/account/limit/topup")
    fun topUpLimit(@Body amountRequest: AmountRequest): LiveData<ApiResponse<LimitTopUp>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/auth/ocr/ektp/post
     */
    @POST("/b2c/auth/ocr/ektp/post")
    fun submitEktpOcr(@Body ocrRequest: OcrRequest): LiveData<ApiResponse<ResOCRData>>

    /**
     * METHOD: PUT
     * URL: [BASE_URL]/account/upgrade/ocr
     */
    @PUT("/b2c/account/upgrade/ocr")
    fun upgradeOcr(@Body request: ResOCR): LiveData<ApiResponse<String>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/passstore/ocr
     */
    @POST("/b2c/account/passstore/ocr")
    fun uploadPassstoreOcr(@Body ocrRallatraRequest: OcrRallatraRequest): LiveData<ApiResponse<IdentityDocument>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/passstore/add
     */
    @POST("/b2c/account/passstore/add")
    fun addPassstore(@Body passstoreRequest: IdentityData): LiveData<ApiResponse<IdentityDocument>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/passstore/list
     */
    @GET("/b2c/account/passstore/list")
    fun getPassstoreList(): LiveData<ApiResponse<List<IdentityDocument>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/passstore/delete
     */
    @POST("/b2c/account/passstore/delete")
    fun deletePassstore(@Body passstoreRequest: IdentityData): LiveData<ApiResponse<String>>

    /**
     * METHOD: PUT
     * URL: [BASE_URL]/account/passstore/change
     */
    @PUT("/b2c/account/passstore/change")
    fun changePassstore(@Body passstores: ArrayList<IdentityData>): LiveData<ApiResponse<IdentityDocument>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/v2/oneklik/inquiry
     */
    @GET("/b2c/account/v2/oneklik/inquiry")
    fun getOneklikInquiry(): LiveData<ApiResponse<List<ResAccountOneClick>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/account/oneklik/register
     */
    @POST("/b2c/account/oneklik/register")
    fun registerOneklik(@Body oneKlikAddRequest: OneKlikAddRequest): LiveData<ApiResponse<OneKlikAdd>>

    /**
     * METHOD: DELETE
     * URL: [BASE_URL]/account/delete/address/{id}
     */
    @DELETE("/b2c/account/delete/address/{id}")
    fun deleteAddress(@Path("id") id: String): LiveData<ApiResponse<List<SavedAddress>>>


    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/balance
     */
    @GET("/b2c/account/balance")
    fun getBalance(): LiveData<ApiResponse<Balance>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/passstore/check/amount/{id}
     */
    @GET("/b2c/account/passstore/check/amount/{id}")
    fun checkPassstoreAmount(@Path("id") id: String): LiveData<ApiResponse<String>>


    /**
     * METHOD: GET
     * URL: [BASE_URL]/account/cek/status/fitur
     */
    @GET("/b2c/account/cek/status/fitur")
    fun getFeatureStatus(): LiveData<ApiResponse<List<ActiveFeature>>>
}
