package app.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse2
import app.model.response.SavedAddress
import app.ewallet.repository.AppRepository
import app.ewallet.repository.MainAddressResource
import app.ewallet.repository.DeleteAddressLoader
import app.ewallet.repository.AddressListResource

/**
 * Each loader returns its result as LiveData of ApiResponse2, so callers observe it rather than
 * get a value back.
 */
class PaymentMethodViewModel(application: Application) : AndroidViewModel(application) {

    val paymentRepository = AppRepository(application, AppExecutors.getInstance())

    /**
     * The id is passed unchanged to DeleteAddressLoader, and a new loader is built on every call.
     */
    fun loadPaymentMethods(id: String): LiveData<ApiResponse2<List<SavedAddress>>> {
        return DeleteAddressLoader(paymentRepository, id, paymentRepository.appExecutors).result
    }

    fun loadAllPaymentMethods() :LiveData<ApiResponse2<List<SavedAddress>>> {
        return AddressListResource(paymentRepository,paymentRepository.appExecutors).result
    }

    /**
     * Same result type as the other loaders, but served by MainAddressResource keyed on the given
     * id.
     */
    fun loadPaymentMethodsByCode(id :String) : LiveData<ApiResponse2<List<SavedAddress>>> {
        return MainAddressResource(paymentRepository,id,paymentRepository.appExecutors).result
    }
}
