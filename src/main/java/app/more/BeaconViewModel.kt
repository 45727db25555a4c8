package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.StoreInfoResource
import app.ewallet.repository.TransactionRepository
import app.model.Beacon
import app.model.Store
import app.net.model.ApiResponse2
import net.velrolia.ewallet.AppDatabase

/**
 * Stores found near BLE beacons: the beacons BeaconService saved, and the store behind each one.
 */
class BeaconViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = TransactionRepository(application, AppExecutors.getInstance())
    private val beaconDao = AppDatabase.getInstance(application).getBeaconDao()
    private val stores = HashMap<String, LiveData<ApiResponse2<Store>>>()

    fun observeBeacons(): LiveData<List<Beacon>> = beaconDao.observeAll()

    /**
     * One LiveData per store id, so an observer added for a store can be removed again through
     * the same call.
     */
    fun observeStore(storeId: String): LiveData<ApiResponse2<Store>> =
        stores.getOrPut(storeId) { StoreInfoResource(repository, storeId, repository.appExecutors).result }
}
