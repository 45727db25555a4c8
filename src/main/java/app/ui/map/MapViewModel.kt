package app.ui.map

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.MainAddressResource
import app.ewallet.repository.DeleteAddressLoader
import app.ewallet.repository.AddressListResource
import app.model.response.SavedAddress
import app.net.model.ApiResponse2

/**
 * Addresses for the map picker and the address book dialogs: the saved-address list, deleting an
 * address, and the account repository (stored user, add address).
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {
    val repository = AppRepository(application, AppExecutors.getInstance())

    /** The saved addresses of the signed-in user. */
    fun loadSavedAddresses() =
        AddressListResource(repository, repository.appExecutors).asLiveData()

    fun deleteAddress(id: String): LiveData<ApiResponse2<List<SavedAddress>>> =
        DeleteAddressLoader(repository, id, repository.appExecutors).asLiveData()

    fun changeLocation(id: String): LiveData<ApiResponse2<List<SavedAddress>>> =
        MainAddressResource(repository, id, repository.appExecutors).asLiveData()
}
