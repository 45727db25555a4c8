package net.velrolia.ewallet.ui.splitbill

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

/**
 * Split bill: the account repository used to look up each added phone number.
 */
class SplitBillViewModel(application: Application) : AndroidViewModel(application) {
    val repository = AppRepository(application, AppExecutors.getInstance())
}
