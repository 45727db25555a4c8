/*
 * Holds signup state shared between register screens. It keeps the current step as LiveData, two
 * repositories built on the shared AppExecutors, and a RegisterRequest formState started with
 * empty strings.
 */
package app.ui.register

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.Repository
import app.network.request.RegisterRequest

class SignupViewModel(application: Application) : AndroidViewModel(application) {
    val step = MutableLiveData<Int>()
    val walletRepository: AppRepository = AppRepository(application, AppExecutors.getInstance())
    val transactionRepository: Repository = Repository(application, AppExecutors.getInstance())

    val formState = RegisterRequest("",
            "", "", "", "", "",
            "", "")


    fun setStep(step: Int) {
        // Skips equal values so observers are not notified twice, e.g. setStep(2) called twice
        // fires once. It uses setValue, so it must be called on the main thread.
        if (step != this.step.value)
            this.step.value = step
    }
}
