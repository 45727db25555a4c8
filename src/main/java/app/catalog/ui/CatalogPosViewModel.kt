/*
 * Holds the POS catalog screen's state and reaches three repositories that share the AppExecutors
 * instance. The TransactionRepository serves catalog, product and buzz calls, and the
 * CartRepository's DAO stores cart lines. The loaders take a QRCatalog and return LiveData,
 * falling back to EmptyLiveData.empty() when it is null, so callers can use them inside switchMap
 * without null checks. addCart and updateCart queue their writes on the disk executor, while the
 * other DAO calls are made on the calling thread.
 */
package app.catalog.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.CartPos
import app.model.CatalogProductPos
import app.model.QRCatalog
import app.net.model.ApiResponse2
import app.network.request.OrderRequest
import app.network.request.StorePointRequest
import app.model.response.CatalogPos
import app.model.response.CreatedOrder
import app.ewallet.repository.AppRepository
import app.ewallet.repository.CartRepository
import app.ewallet.repository.CatalogLoader
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData

class CatalogPosViewModel(
    application: Application
) : AndroidViewModel(application) {
    val catalogRepository: TransactionRepository =
        TransactionRepository(application, AppExecutors.getInstance())

    val orderRepository: AppRepository =
        AppRepository(application, AppExecutors.getInstance())
    val cartRepository: CartRepository =
        CartRepository(application, AppExecutors.getInstance())

    /**
     * This is the source for the switchMap in BuzzMessageHandler, so each value it emits restarts
     * the mapped buzz request.
     */
    val qrCatalog = MutableLiveData<QRCatalog>()

    fun clearCarts() {
        this.cartRepository.cartDao.clearAll()
    }

    fun addCart(carts: CartPos) {
        this.cartRepository.appExecutors.diskIO.execute {
            this.cartRepository.cartDao.insert(carts)
        }
    }

    fun removeProduct(productId: String, table: String) {
        this.cartRepository.cartDao.markRead(productId, table)
    }

    fun loadCartsByStore(storeId: String): LiveData<List<CartPos>> {
        return this.cartRepository.cartDao.observeByType(storeId)
    }

    fun loadCurrentCarts(): LiveData<List<CartPos>> {
        return this.cartRepository.cartDao.observeUnread(SessionManager.getInstance().noHp)
    }

    fun getCartItem(id: Int): CatalogProductPos {
        // The !! throws NullPointerException when posDao has no item with this id.
        return this.catalogRepository.posDao.getItem(id)!!
    }

    fun getCarts(): List<CartPos> {
        return this.cartRepository.cartDao.getAll()
    }

    /** The same list as getCarts(), under the names other screens read. */
    val carts: List<CartPos> @JvmName("cartsList") get() = getCarts()
    val listCart: List<CartPos> get() = getCarts()

    fun deleteAllCart() = clearCarts()

    /**
     * The instance forms delegate to the companion functions, passing this view model.
     */
    fun loadCatalogItems(qrCatalog: QRCatalog?) = loadCatalogItems(this, qrCatalog)

    fun loadCarts(qrCatalog: QRCatalog?) = loadCarts(this, qrCatalog)

    fun postBuzz(req: OrderRequest): LiveData<ApiResponse2<CreatedOrder>> {
        return this.catalogRepository.getMerchant(req)
    }

    fun saveNote(note: String, id: Int, table: String) {
        this.cartRepository.cartDao.updateByKey(note, id, table)
    }

    fun updateCart(cart: CartPos) {
        cartRepository.appExecutors.diskIO.execute {
            cartRepository.cartDao.update(cart)
        }
    }

    companion object {
        fun loadCatalogItems(viewModel: CatalogPosViewModel, qrCatalog: QRCatalog?): LiveData<ApiResponse2<CatalogPos>> {
            return if (qrCatalog != null)
                // A new CatalogLoader is built on every call, so each call yields its own result
                // LiveData.
                CatalogLoader(
                    viewModel.catalogRepository,
                    qrCatalog,
                    viewModel.catalogRepository.appExecutors
                ).result
            else EmptyLiveData.empty()
        }

        fun loadCarts(viewModel: CatalogPosViewModel, qrCatalog: QRCatalog?): LiveData<List<CartPos>> {
            // pointId!! throws when the catalog has no point id, even though qrCatalog itself is
            // non-null.
            return if (qrCatalog != null) viewModel.cartRepository.cartDao
                .observeByUser(qrCatalog.pointId!!) else EmptyLiveData.empty()
        }

        fun requestBuzz(viewModel: CatalogPosViewModel,
                        reqBuzz: StorePointRequest, qrCatalog: QRCatalog?): LiveData<ApiResponse2<String>> {
            // qrCatalog serves only as a guard here; the request body comes entirely from reqBuzz.
            return if (qrCatalog != null) viewModel.catalogRepository.getBuzz(reqBuzz) else EmptyLiveData.empty()
        }
    }
}
