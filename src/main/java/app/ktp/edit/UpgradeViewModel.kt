package app.ktp.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

/**
 * Upgrade account (KYC with e-KTP): the account repository behind the OCR, upgrade and photo
 * upload calls of TakePhotoUpgradeActivity.
 */
class UpgradeViewModel(application: Application) : AndroidViewModel(application) {
    val repository = AppRepository(application, AppExecutors.getInstance())
}
