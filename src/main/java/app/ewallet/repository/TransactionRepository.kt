/*
 * Gives access to the order, catalog, payment and top-up endpoints of transactionService, and
 * holds the catalogDao, posDao and storeDao that the resource classes in this package reach
 * through it. Most methods wrap one endpoint in an anonymous NetworkOnlyResource whose convert
 * casts the payload, then return its result. getQrCatalog instead uses a NetworkBoundResource that
 * rewrites the local catalog tables with each reply. Every method builds a new resource per call,
 * so calls share only the DAOs and the service.
 */
package app.ewallet.repository

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.data.dao.CatalogDao
import app.data.dao.PosDao
import app.data.dao.StoreDao
import app.model.Catalog
import app.model.CatalogCategory
import app.model.QRCatalog
import app.model.response.Catalog as CatalogResponse
import app.model.response.CcRedirectUrl
import app.model.response.CreatedOrder
import app.model.response.InvoiceOrder
import app.model.response.OneKlikTransaction
import app.model.response.ResPayment
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.ApiClient
import app.network.api.NetworkBoundResource
import app.network.api.NetworkOnlyResource
import app.network.api2.TransactionApi
import app.network.request.OrderRequest
import app.network.request.PaymentBcaOneKlikRequest
import app.network.request.PaymentCcRequest
import app.network.request.PaymentMethodRequest
import app.network.request.ReqTopUpOneKlik
import app.network.request.StorePointRequest
import app.payment.support.Throttler
import app.util.logWithTag
import net.velrolia.ewallet.AppDatabase
import java.util.concurrent.TimeUnit

class TransactionRepository(
    private val application: Application,
    val appExecutors: AppExecutors) {
    /**
     * Comes from the database's getDeviceDao() and holds the catalog rows that getQrCatalog
     * rewrites.
     */
    val catalogDao: CatalogDao
    val posDao: PosDao
    /**
     * StoreInfoResource uses this DAO to store and observe store rows.
     */
    val storeDao: StoreDao
    /**
     * The resource classes in this package call this service directly rather than going through
     * methods here.
     */
    val transactionService: TransactionApi

    init {
        AppDatabase.getInstance(application).getTransactionDao()
        catalogDao = AppDatabase.getInstance(application).getDeviceDao()
        posDao = AppDatabase.getInstance(application).getPosDao()
        storeDao = AppDatabase.getInstance(application).getStoreDao()
        SessionManager.getInstance()
        Throttler<String>(5, TimeUnit.MINUTES)
        // Taken from ApiClient.PrivateApi, so every request made through this repository goes
        // through that client.
        transactionService = ApiClient.PrivateApi.transactionApiService
    }

    /* network resource */
    fun getBuzz(reqBuzz: StorePointRequest): LiveData<ApiResponse2<String>> {
        // Each call creates a new resource, so calls share no state and each gets its own result
        // LiveData.
        return object: NetworkOnlyResource<String, String>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<String>> {
                return transactionService.postOrderBuzz(reqBuzz)
            }

            override fun convert(data: Any): String {
                return data as String
            }
        }.result
    }

    fun getMerchant(req: OrderRequest) : LiveData<ApiResponse2<CreatedOrder>> {
        // Copies only the listed fields of req into a new OrderRequest; any other property takes
        // its constructor default instead of req's value.
        val d : OrderRequest = OrderRequest(
            merchantId = req.merchantId,
            merchantName = req.merchantName,
            storeName = req.storeName,
            storeId = req.storeId,
            pointId = req.pointId,
            totalAmount = req.totalAmount,
            orderDetails = req.orderDetails,
            channelId = req.channelId
        )
        return object : NetworkOnlyResource<CreatedOrder, CreatedOrder>(appExecutors) {
            override fun convert(data: Any): CreatedOrder {
                return data as CreatedOrder
            }

            override fun createCall(): LiveData<ApiResponse<CreatedOrder>> {
                return transactionService.createOrder(d)
            }
        }.result
    }

    /*Fetch the catalog for a QR code
    * network&disk bound resource*/
    fun getQrCatalog(qrCatalog: QRCatalog): LiveData<ApiResponse2<Catalog>> {
        // username is captured by the resource below, and loadFromDb reads it at the time it is
        // called, so it names the store only after saveCallResult has set it from a reply.
        var username : String = ""
        return object : NetworkBoundResource<Catalog, CatalogResponse>(appExecutors){
            override fun createCall(): LiveData<ApiResponse<CatalogResponse>> {
                return transactionService.getCatalogByCode(qrCatalog.qrCode)
            }
            /**
             * Always true, so every request goes to the network even when a catalog is already
             * stored.
             */
            override fun shouldFetch(data: Catalog?): Boolean = true

            override fun loadFromDb(): LiveData<Catalog> {
                return catalogDao.observeByUsername(username)
            }

            override fun saveCallResult(i: CatalogResponse?) {
                // The three clears run before the null check, so a null reply still empties the
                // local catalog.
                catalogDao.deleteAll()
                catalogDao.clearLocal()
                catalogDao.clearAll()
                logWithTag("catalogg", i.toString())
                i?.let {
                    // The row id returned here becomes the catalogId of every category and is also
                    // passed to toPoint for the store point. pointId must be non-null at this
                    // point, or !! throws NullPointerException.
                    val x : Long = catalogDao.insertBalance(it.toStoreDetail(qrCatalog.pointId!!))
                    // Each category insert returns catId, which links that category's products to
                    // it; a category with null products gets no product rows.
                    i.categories?.forEach {t ->
                        val catId : Long = catalogDao.insert(
                            CatalogCategory(
                                catalogId = x,
                                categoryId = t.categoryId,
                                label = t.label,
                                orderNo = t.orderNo
                            )
                        )
                        t.products?.let {xt ->
                            catalogDao.insertAll(
                                xt.map {xx -> xx.toPointProduct(pointId = qrCatalog.pointId!!, storeId = i.storeId,  id = catId) }
                            )
                        }

                    }
                    // The order, its sub-orders and their items are written in that nesting, and a
                    // null at any level skips everything below it.
                    i.order?.let { z ->
                        catalogDao.insertWallet(
                            z.toDomain()
                        )
                        z.subOrder?.let { u ->
                            u.forEach {s ->
                                catalogDao.insertProfile(s.toSubOrderInfo())
                                s.items?.forEach { zs ->
                                    catalogDao.updateSettings(zs.toItem())
                                }
                            }
                        }

                    }
                    // From here on, loadFromDb observes the catalog under this reply's storeId.
                    username = it.storeId.toString()
                    i.storePoint?.let {p ->
                        val id = p.pointId.toString()
                        // The point row is updated, not inserted, and is tied to catalog row x.
                        catalogDao.update(p.toPoint(x, qrCatalog.pointId))
                    }
                }
            }

        }.result
    }



    /**
     * Reads payment info for transactionNo through getPaymentInfo; getTransactionStatus below
     * sends the same number to getDirectPayment instead.
     */
    fun getTransactionByNo(transactionNo: String): LiveData<ApiResponse2<InvoiceOrder>> {
        return object : NetworkOnlyResource<InvoiceOrder, InvoiceOrder>(appExecutors){
            override fun createCall(): LiveData<ApiResponse<InvoiceOrder>> {
                return transactionService.getPaymentInfo(transactionNo)
            }

            override fun convert(data: Any): InvoiceOrder {
                return data as InvoiceOrder
            }
        }.result
    }

    fun getTransactionStatus(transactionNo: String) : LiveData<ApiResponse2<InvoiceOrder>> {
        return object : NetworkOnlyResource<InvoiceOrder, InvoiceOrder>(appExecutors){
            override fun createCall(): LiveData<ApiResponse<InvoiceOrder>> {
                return transactionService.getDirectPayment(transactionNo)
            }

            override fun convert(data: Any): InvoiceOrder {
                return data as InvoiceOrder
            }
        }.result
    }


    fun getPayment(data: PaymentCcRequest): LiveData<ApiResponse2<CcRedirectUrl>> {
        return object: NetworkOnlyResource<CcRedirectUrl, CcRedirectUrl>(appExecutors){
            override fun convert(data: Any): CcRedirectUrl {
                return data as CcRedirectUrl
            }

            override fun createCall(): LiveData<ApiResponse<CcRedirectUrl>> {
                // Here data is the PaymentCcRequest parameter; the data in convert is only that
                // method's own argument.
                return transactionService.postPaymentRequest(data)
            }
        }.result
    }

    /**
     * Delegates to PaymentStatusResource, so the caller gets only whether the payment came back
     * paid, not the ResPayment itself.
     */
    fun getPaymentStatus(data: PaymentMethodRequest): LiveData<ApiResponse2<Boolean>> {
        return PaymentStatusResource(data, this, appExecutors).result
    }

    /**
     * Posts the PaymentBcaOneKlikRequest to postPaymentDetails and returns the full ResPayment,
     * unlike getPaymentStatus.
     */
    fun getOrder(data: PaymentBcaOneKlikRequest): LiveData<ApiResponse2<ResPayment>> {
        return object: NetworkOnlyResource<ResPayment, ResPayment>(appExecutors) {
            override fun convert(data: Any): ResPayment {
                return data as ResPayment
            }

            override fun createCall(): LiveData<ApiResponse<ResPayment>> {
                return transactionService.postPaymentDetails(data)
            }
        }.result
    }



    /**
     * Submits a one-click top-up through insertOneklikPayment and returns the reply as a
     * OneKlikTransaction without storing it.
     */
    fun getTopUp(reqTopUp: ReqTopUpOneKlik) : LiveData<ApiResponse2<OneKlikTransaction>>  {
        return object : NetworkOnlyResource<OneKlikTransaction, OneKlikTransaction>(appExecutors){
            override fun convert(data: Any): OneKlikTransaction {
                return data as OneKlikTransaction
            }

            override fun createCall(): LiveData<ApiResponse<OneKlikTransaction>> {
                return transactionService.insertOneklikPayment(reqTopUp)
            }
        }.result
    }

}
