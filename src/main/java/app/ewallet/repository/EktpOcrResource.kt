/*
 * Submits an e-KTP OCR request built from the session's stored phone number and the given nik, and
 * returns the OCR data exactly as received.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.response.ResOCRData
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.OcrRequest

internal class EktpOcrResource(private val repository: AppRepository, private val nik: String, appExecutors: AppExecutors) : NetworkOnlyResource<ResOCRData, ResOCRData>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<ResOCRData>> {

        // The phone number is read from SessionManager when the call is created, not when the
        // resource is constructed.
        return repository.accountApi.submitEktpOcr(OcrRequest(SessionManager.instance.getNoHp(), nik))
    }

    override fun processResponse(response: ResOCRData?): ResOCRData? {
        return response
    }
}
