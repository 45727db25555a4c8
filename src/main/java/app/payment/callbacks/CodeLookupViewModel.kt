/*
 * Turns a scanned code into a LiveData of merchant info by wrapping it in a MerchantInfoResource.
 * That resource is backed by a TransactionRepository built once per view model.
 */
package app.payment.callbacks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.ewallet.repository.MerchantInfoResource
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData

class CodeLookupViewModel(application: Application) : AndroidViewModel(application) {
    val codeResult = MutableLiveData<String>()
    private val repository = TransactionRepository(application, AppExecutors.instance)

    /**
     * A null code gets an empty LiveData instead of a lookup, so callers always have something to
     * observe.
     */
    fun lookupCode(qr: String?): LiveData<*> {
        return if (qr != null) {
            MerchantInfoResource(
                repository,
                qr,
                AppExecutors.instance
            ).result
        } else {
            EmptyLiveData.empty<Any>()
        }
    }

}
