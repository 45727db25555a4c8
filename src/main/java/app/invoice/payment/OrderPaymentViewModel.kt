/*
 * Fetches one order's details over HTTP with Volley and turns the JSON reply into an ItemReport of
 * sub-order groups for the caller's callback. It also exposes repository lookups of transactions
 * and QR catalogs as LiveData. fetchOrderDetail wraps the caller's callback in an inner one,
 * builds the order URL and queues a GET. The Volley listeners hand results to ResponseCallbacks,
 * which feed the inner callback; that callback parses the reply and forwards it to the caller. The
 * request queue is created on first fetch and stopped when the view model is cleared.
 */
package app.invoice.payment

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.JsonGetRequest
import app.network.api.ResponseCallbacks
import app.core.AppExecutors
import app.model.Event
import app.model.ItemDetail
import app.model.ItemGroup
import app.model.ItemReport
import app.model.QRCatalog
import app.ewallet.repository.PointCartRepository
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData
import app.payment.support.ResultCallback
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONObject
import timber.log.Timber

class OrderPaymentViewModel(application: Application) : AndroidViewModel(application) {


    var searchResult: MutableLiveData<String> = MutableLiveData()
    val repository = TransactionRepository(application, AppExecutors.instance)
    val cartRepository = PointCartRepository(application, AppExecutors.instance)
    var contextLiveData = MutableLiveData<Context>()

    var paymentStatus: MutableLiveData<QRCatalog> = MutableLiveData()

    /**
     * Created lazily so that a view model which never fetches builds no queue; onCleared checks
     * isInitialized for the same reason.
     */
    private val requestQueueLazy = lazy { Volley.newRequestQueue(getApplication<Application>()) }

    /**
     * The caller's callback gets an ItemReport on success and onError otherwise. The error text is
     * "Error Status" when the reply's status is not "SUCCESS", and an empty string for transport
     * errors, unhandled events or any parse failure.
     */
    fun fetchOrderDetail(context: Context, transactionNo: String, callback: ResultCallback) {
        val resultCallback = object : ResultCallback {

            override fun onError(error: String) {
                callback.onError("")
            }

            override fun onSuccess(data: Any?) {
                // The inner callback expects an Event whose content, when handled is true, is the
                // response body as a JSON string.
                data as Event

                if(data.handled) {
                    val result = data.content as String
                    try {
                        val json = JSONObject(result)

                        val status = json.getString("status")
                        // Only the exact string "SUCCESS" goes on to parse the data object.
                        if(status == "SUCCESS") {

                            val orderData = json.getJSONObject("data")
                            val orders = parseOrder(this@OrderPaymentViewModel,orderData)
                            callback.onSuccess(orders)

                        } else {
                            callback.onError("Error Status")
                        }
                    } catch (ex: Exception) {
                        Log.e("ERROR_PARSING", ex.toString())
                        callback.onError("")
                    }
                } else {
                    callback.onError("")
                }
            }
        }
        val queue = requestQueueLazy.value
        // transactionNo is appended to the path as is, with no encoding.
        // the order host: the system property ewallet.order.url when set (e.g. a local stand-in), else the given host
        val url = System.getProperty("ewallet.order.url", "https://api.walletco.example") + "/b2c/trx/order/" + transactionNo
        Timber.d("ORDER " +url)
        val jsonObject = JSONObject()
        val listener = Response.Listener<JSONObject> {
            ResponseCallbacks.parseSuccessResult(resultCallback, it)
        }
        val errorListener = Response.ErrorListener {
            ResponseCallbacks.handleErrorResult(resultCallback, it)
        }

        // An empty JSONObject is passed as the request body argument.
        queue.add(JsonGetRequest(url,jsonObject, listener, errorListener))
    }

    override fun onCleared() {
        // stop halts the queue's dispatchers; reading value without the check would create a queue
        // only to stop it.
        if (requestQueueLazy.isInitialized()) requestQueueLazy.value.stop()
        super.onCleared()
    }

    companion object {

        /**
         * Both lookups take the view model explicitly and return EmptyLiveData.empty() instead of
         * calling the repository when the argument is null.
         */
        fun queryOrderById(viewModel: OrderPaymentViewModel, search: String?) =
            if (search != null) viewModel.repository.getTransactionByNo(search) else EmptyLiveData.empty()

        fun queryOrderByRequest(viewModel: OrderPaymentViewModel, request: QRCatalog?) =
            if (request != null) viewModel.repository.getQrCatalog(request) else EmptyLiveData.empty()

        /**
         * The report keeps storeId as title, pointId as note and the parsed groups. Every key read
         * with getString, getInt, getDouble or getJSONArray must be present with a matching type,
         * or the whole parse throws.
         */
        private fun parseOrder( viewModel: OrderPaymentViewModel, json: JSONObject) : ItemReport {
            val report = ItemReport()
            val orderId = json.getString("orderId")

            val totalAmount = json.getDouble("totalAmount")
            val amountBeforeFeeAndDiscount = json.getDouble("amountBeforeFeeAndDiscount")
            val amountBeforeFee = json.getDouble("amountBeforeFee")
            val state = json.getInt("state")
            val status = json.getInt("status")
            val storeId = json.getString("storeId")
            report.title = storeId
            val pointId = json.getString("pointId")
            report.note = pointId

            val discountAmount = json.getDouble("discountAmount")
            val additionalFee = json.getDouble("additionalFee")
            val closeDate = json.getString("closeDate")

            val subOrders = json.getJSONArray("subOrder")
            val groups = ArrayList<ItemGroup>()
            val subOrderCount = subOrders.length()
            // An empty subOrder array yields an empty group list, not null.
            if(subOrderCount > 0) {
                for(i in 0 until subOrderCount) {
                    val item = subOrders.getJSONObject(i)
                    val subOrder = ItemGroup()
                    val subOrderId = item.getString("subOrderId")
                    val orderId = item.getString("orderId")
                    val state = item.getInt("state")
                    // Each group's fields map from the sub-order: subtotal from totalAmount, tax
                    // from amountBeforeDiscount, total from discount and count from number.
                    subOrder.subtotal = item.getDouble("totalAmount")
                    subOrder.tax = item.getDouble("amountBeforeDiscount")
                    subOrder.total = item.getDouble("discount")
                    subOrder.count = item.getInt("number")

                    val detailArray = item.getJSONArray("items")
                    val items = ArrayList<ItemDetail>()
                    val totalDetail = detailArray.length()

                    // Each item becomes an ItemDetail with name, price, quantity and notes as
                    // description; a sub-order with no items gets an empty list.
                    if(totalDetail > 0) {
                        for(j in 0 until totalDetail) {
                            val detail = detailArray.getJSONObject(j)
                            val productDetail = ItemDetail()


                            val productId = detail.getString("productId")
                            productDetail.name = detail.getString("productName")
                            val priceBeforeDiscount = detail.getDouble("priceBeforeDiscount")
                            productDetail.price = detail.getDouble("price")
                            productDetail.quantity = detail.getInt("quantity")
                            val itemState = detail.getInt("itemState")
                            productDetail.description = detail.getString("notes")
                            val approvedQuantity = detail.getInt("approvedQuantity")
                            val rejectedQuantity = detail.getInt("rejectedQuantity")
                            val status = detail.getInt("status")
                            val sold = detail.getInt("sold")
                            val description = detail.getString("description")
                            val image = detail.getString("image")

                            items.add(productDetail)
                        }
                    }

                    subOrder.items = items
                    groups.add(subOrder)
                }

            }

            report.groups = groups

            return report
        }
    }
}
