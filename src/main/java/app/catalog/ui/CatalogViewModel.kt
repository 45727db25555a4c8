/*
 * Backs the point catalog screen. A TransactionRepository fetches the catalog and sends buzz
 * requests, and a PointCartRepository stores cart lines by point id. addCart, removeCart and
 * clearCarts queue their DAO writes on the disk executor. The loader functions return
 * EmptyLiveData.empty() whenever no QRCatalog is given. clearCarts acts on the current qrCatalog
 * value rather than on a parameter.
 */
package app.catalog.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.model.Cart
import app.model.QRCatalog
import app.model.Catalog
import app.model.response.Catalog as CatalogResponse
import app.net.model.ApiResponse2
import app.network.request.StorePointRequest
import app.ewallet.repository.CatalogSyncLoader
import app.ewallet.repository.PointCartRepository
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData
import net.velrolia.ewallet.AppDatabase

class CatalogViewModel(
    application: Application
) : AndroidViewModel(application) {
    val catalogRepository: TransactionRepository =
        TransactionRepository(application, AppExecutors.getInstance())

    val pointCartRepository: PointCartRepository =
        PointCartRepository(application, AppExecutors.getInstance())

    /**
     * As a var, the LiveData object itself can be replaced, and observers of the old instance then
     * stop receiving updates.
     */
    var qrCatalog = MutableLiveData<QRCatalog>()

    init {
        AppDatabase.getInstance(application).orderDao()
    }

    fun clearCarts(): Unit? {
        // Returns null without touching the database when qrCatalog holds no value; otherwise it
        // returns Unit once the delete is queued.
        return qrCatalog.value?.run {
            // The point id is read and checked with !! on the calling thread, so a missing id
            // throws here rather than on the disk executor.
            val pointId = this.pointId!!
            pointCartRepository.appExecutors.diskIO.execute {
                pointCartRepository.pointCartDao.deleteByUser(pointId)
            }
        }
    }

    fun addCart(cart: Cart) {
        pointCartRepository.appExecutors.diskIO.execute {
            pointCartRepository.pointCartDao.insert(cart)
        }
    }

    fun removeCart(cart: Cart) {
        pointCartRepository.appExecutors.diskIO.execute {
            pointCartRepository.pointCartDao.update(cart)
        }
    }

    fun loadPointItems(qrCatalog: QRCatalog?) = loadPointItems(this, qrCatalog)

    fun loadCarts(qrCatalog: QRCatalog?) = loadCarts(this, qrCatalog)

    companion object {
        fun loadPointItems(viewModel: CatalogViewModel, qrCatalog: QRCatalog?): LiveData<ApiResponse2<Catalog>> {
            return if (qrCatalog != null)
                viewModel.catalogRepository.getQrCatalog(qrCatalog)
            else EmptyLiveData.empty()
        }

        fun loadCatalogItems(viewModel: CatalogViewModel, qrCatalog: QRCatalog?): LiveData<ApiResponse2<CatalogResponse>> {
            // Each call builds a fresh CatalogSyncLoader and returns its result LiveData.
            return if (qrCatalog != null) CatalogSyncLoader(
                viewModel.catalogRepository,
                qrCatalog,
                viewModel.catalogRepository.appExecutors
            ).result else EmptyLiveData.empty()
        }

        fun loadCarts(viewModel: CatalogViewModel, qrCatalog: QRCatalog?): LiveData<List<Cart>> {
            // Observes the cart lines stored under the point id; pointId!! throws when the id is
            // missing.
            return if (qrCatalog != null) viewModel.pointCartRepository.pointCartDao
                .observeByUser(qrCatalog.pointId!!) else EmptyLiveData.empty()
        }

        fun requestBuzz(viewModel: CatalogViewModel,
                        reqBuzz: StorePointRequest, qrCatalog: QRCatalog?): LiveData<ApiResponse2<String>> {
            // As in CatalogPosViewModel, qrCatalog only decides whether getBuzz is called at all.
            return if (qrCatalog != null) viewModel.catalogRepository.getBuzz(reqBuzz) else EmptyLiveData.empty()
        }
    }
}
