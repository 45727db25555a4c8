/*
 * Backs the transaction screens. It builds the transaction and cart repositories and clears the
 * beacon table each time an instance is created. It also looks up merchant data by code and reads
 * recent cart entries.
 */
package app.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.model.CartPos
import app.net.model.ApiResponse2
import app.model.response.StoreInfo
import app.ewallet.repository.CartRepository
import app.ewallet.repository.MerchantInfoResource
import app.ewallet.repository.TransactionRepository
import net.velrolia.ewallet.AppDatabase

class TransactionViewModel(application: Application) : AndroidViewModel(application) {

    init {
        // These results are unused; only the side effects of creating them remain.
        MutableLiveData<Any>()
        AppExecutors.getInstance()
        AppDatabase.getInstance(application).beaconDao()
    }

    val transactionRepository = TransactionRepository(application, AppExecutors.getInstance())
    val recordRepository = CartRepository(application, AppExecutors.getInstance())

    /**
     * Kotlin runs property initializers in declaration order, so this clear() runs during
     * construction, after the repositories exist, and wipes the beacon data for every new
     * instance.
     */
    val transactionDao = AppDatabase.getInstance(application).beaconDao().also {
        it.clear()
    }

    fun loadTransactionByCode(str :String): LiveData<ApiResponse2<StoreInfo>> {
        // A new MerchantInfoResource is built on every call, and the code string is passed through
        // unchanged.
        return MerchantInfoResource(transactionRepository, str, transactionRepository.appExecutors).result
    }

    /**
     * This reads on the calling thread and returns getAll's result directly, with no LiveData
     * wrapping.
     */
    fun recentItems():List<CartPos> {
        return recordRepository.cartDao.getAll()
    }
}
