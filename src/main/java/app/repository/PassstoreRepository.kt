package app.repository

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.IdentityDocument
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.ApiClient
import app.network.api.NetworkOnlyResource
import app.network.request.IdentityData
import app.network.request.OcrRallatraRequest

/**
 * The ID-card wallet ("passstore") on the account service: list, quota check, OCR, add, change
 * and delete of stored identity documents.
 */
class PassstoreRepository(private val application: Application, val appExecutors: AppExecutors) {

    val accountService = ApiClient.PrivateApi.accountApiService

    fun listRallatra(): LiveData<ApiResponse2<List<IdentityDocument>>> =
        object : NetworkOnlyResource<List<IdentityDocument>, List<IdentityDocument>>(appExecutors) {
            override fun createCall() = accountService.getPassstoreList()
        }.result

    /**
     * Whether one more document of this type may be stored (the server answers ERROR with its
     * message when not).
     */
    fun hasRallatra(type: String): LiveData<ApiResponse2<String>> =
        object : NetworkOnlyResource<String, String>(appExecutors) {
            override fun createCall() = accountService.checkPassstoreAmount(type)
        }.result

    fun scanCard(request: OcrRallatraRequest): LiveData<ApiResponse2<IdentityDocument>> =
        object : NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {
            override fun createCall() = accountService.uploadPassstoreOcr(request)
        }.result

    fun addDocument(data: IdentityData): LiveData<ApiResponse2<IdentityDocument>> =
        object : NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {
            override fun createCall() = accountService.addPassstore(data)
        }.result

    fun changeDocuments(data: ArrayList<IdentityData>): LiveData<ApiResponse2<IdentityDocument>> =
        object : NetworkOnlyResource<IdentityDocument, IdentityDocument>(appExecutors) {
            override fun createCall() = accountService.changePassstore(data)
        }.result
}
