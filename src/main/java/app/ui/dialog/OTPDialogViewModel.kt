package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.Repository

/**
 * Holds the repository OtpDialog sends the OTP request and the OTP check through.
 */
class OTPDialogViewModel(application: Application) : AndroidViewModel(application) {

    val repository = Repository(application, AppExecutors.getInstance())
}
