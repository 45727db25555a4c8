/*
 * Groups the PIN dialog's data operations over two repositories built at construction. The user
 * repository serves logout and PIN checks. The profile repository serves a lookup of stored auth
 * settings by phone number, which returns null when nothing matches.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.LogoutResource
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository
import app.model.AuthConfig
import app.net.model.ApiResponse2
import app.util.sha256Hex

class PinDialogViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository = Repository(application, AppExecutors.getInstance())

    /** The user repository, for callers that run their own resources (SetPinDialog). */
    val repository: Repository get() = userRepository

    private val transactionRepository = ProfileRepository(application, AppExecutors.getInstance())

    fun checkPhoneNumber(noHp: String): AuthConfig? {
        return transactionRepository.findByPhone(noHp)
    }

    fun logout(): LiveData<ApiResponse2<String>> {
        return LogoutResource(userRepository, userRepository.appExecutors).liveData
    }

    /**
     * The PIN is hashed with sha256Hex first, so checkPin receives the hex digest rather than the
     * raw digits.
     */
    fun verifyPin(pin: String): LiveData<ApiResponse2<Boolean>> = userRepository.checkPin(pin.sha256Hex())

}
