/*
 * Holds the registration state shared by the step fragments: the RegisterRequest that each step
 * fills in, the current step, the validity signal that triggers each step's submit, and the
 * AppRepository used for the phone lookup.
 */
package app.auth.otp

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.Repository
import app.network.request.RegisterRequest

class RegisterViewModel(application: Application) : AndroidViewModel(application) {

    val stepLiveData = MutableLiveData<Int>()
    val validLiveData = MutableLiveData<Boolean>()
    val repository: AppRepository

    init {
        val executors = AppExecutors.getInstance()
        val instance = Repository(application, executors)
        repository = AppRepository(application, executors)
    }

    /**
     * Starts with eight empty strings, which the steps replace as their input passes validation.
     */
    val registerForm = RegisterRequest("", "", "", "", "", "", "", "")

    // Publishes the step only when it differs from the current one
    fun setStep(step: Int) {
        // For example, calling setStep(1) twice in a row emits only once. The value is assigned
        // directly, so this must be called on the main thread.
        if (stepLiveData.value == null || stepLiveData.value != step) stepLiveData.value =
            step
    }
}
