package app.forgetpassword

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.Repository
import app.network.request.ForgotPasswordRequest

/**
 * Holds state shared by the password-reset screens of one activity: two repositories, the reset
 * request, and LiveData for phone numbers, submission and the OTP counter.
 */
class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {

    val submitRequested = MutableLiveData<Boolean>()
    var submittedPhone = MutableLiveData<String>()
    var verifiedPhone = MutableLiveData<String>()
    val repository = Repository(application, AppExecutors.getInstance())
    val authRepository = AppRepository(application, AppExecutors.getInstance())

    fun updateOtpCounter(value: Int) {
        val curValue = otpCounter.value
        // Sets the value only when it differs, so calling updateOtpCounter(3) twice notifies
        // observers once.
        if (curValue == null || curValue != value) otpCounter.setValue(value)
    }

    lateinit var reqForgotPassword: ForgotPasswordRequest
    val otpCounter = MutableLiveData<Int>()

}
