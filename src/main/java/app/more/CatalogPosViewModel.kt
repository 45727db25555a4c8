/*
 * Supplies store details to a screen. observeStore builds a StoreInfoResource from the transaction
 * repository and its executors for a store id, and returns that resource's LiveData result.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.BeaconRepository
import app.ewallet.repository.StoreInfoResource
import app.ewallet.repository.TransactionRepository
import app.model.Store
import app.net.model.ApiResponse2

class CatalogPosViewModel(application: Application) : AndroidViewModel(application) {

  private val beaconRepository: BeaconRepository = BeaconRepository(application, AppExecutors.getInstance())
  private val transactionRepository = TransactionRepository(application, AppExecutors.getInstance())

  /**
   * Each call builds a new resource, so two calls with the same id give two separate LiveData
   * objects.
   */
  fun observeStore(storeId: String): LiveData<ApiResponse2<Store>> {
    return StoreInfoResource(transactionRepository, storeId, transactionRepository.appExecutors).result
  }

}
