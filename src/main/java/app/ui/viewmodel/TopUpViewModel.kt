package app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.ewallet.repository.AppRepository
import app.ewallet.repository.OneklikOtpResource
import app.ewallet.repository.PpobOneklikPaymentResource
import app.ewallet.repository.TransactionRepository
import app.model.User
import app.model.response.OtpOneKlikResponse
import app.model.response.ResPayment
import app.net.model.ApiResponse2
import app.network.request.PaymentBcaOneKlikRequest
import app.network.request.ReqOtpOneKlik
import app.network.request.ReqPaymentPpobOneklik

/**
 * BCA OneKlik steps shared by the one-click dialogs: the linked accounts (through [repository]), the
 * OTP request, and the payment of a PPOB bill or of an order with a OneKlik account.
 */
class TopUpViewModel(application: Application) : AndroidViewModel(application) {

    val repository = AppRepository(application, AppExecutors.getInstance())

    val transactionRepository = TransactionRepository(application, AppExecutors.getInstance())

    fun requestOtp(request: ReqOtpOneKlik): LiveData<ApiResponse2<OtpOneKlikResponse>> =
        OneklikOtpResource(transactionRepository, request, transactionRepository.appExecutors).liveData

    fun getPaymentOneKlik(request: ReqPaymentPpobOneklik): LiveData<ApiResponse2<ResPayment>> =
        PpobOneklikPaymentResource(transactionRepository, request, transactionRepository.appExecutors).liveData

    fun getOrder(request: PaymentBcaOneKlikRequest): LiveData<ApiResponse2<ResPayment>> =
        transactionRepository.getOrder(request)

    /** The stored profile of the session's user, read on the caller's thread. */
    fun getProfile(): User? = repository.findAccount(SessionManager.instance.getNoHp())
}
