/*
 * Serves the invoice and order screens. It keeps the current transaction number, context and
 * selected promos in MutableLiveData, and exposes amount fields that the screens and PromoDialog
 * write and observe. Most lookups wrap one transactionService call in a NetworkOnlyResource
 * through the private request helper, and nothing is cached. invoiceLive is derived from the
 * number: setting a number makes switchMap load that invoice, and cancelSubOrder sets the same
 * number again after a successful cancel to reload it. OneKlik payments go through
 * repository.getTopUp, while wallet and card payments go through an inner PaymentViewModel.
 */
package net.velrolia.ewallet.ui.invoice

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.core.AppExecutors
import app.invoice.payment.PaymentViewModel
import app.model.Account
import app.model.response.CcRedirectUrl
import app.network.request.ReqShippingAddress
import app.ewallet.repository.AppRepository
import app.ewallet.repository.TransactionRepository
import app.model.WalletAccount
import app.model.response.ActiveFeature
import app.model.response.ConfirmationPromo
import app.model.response.GojekStatus
import app.model.response.InvoiceOrder
import app.model.response.OneKlikTransaction
import app.model.response.PromoResponse
import app.model.response.ResInvoice
import app.model.response.ResPayment
import app.model.response.ResPosOrder
import app.model.response.StoreInfo
import app.model.types.PaymentMethod
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.NetworkOnlyResource
import app.network.request.CancelOrderRequest
import app.network.request.CancelOrdersRequest
import app.network.request.CancelSubOrderRequest
import app.network.request.ReqCheckPromo
import app.network.request.ReqGlobalPayment
import app.network.request.ReqTopUpOneKlik
import app.network.request.SelectedPromoRequest
import app.payment.support.EmptyLiveData

/**
 * The invoice / order screens' view model (detail, promos, tax and totals, payment). Each lookup is
 * a network-only request through the transaction API; the amounts are LiveData the screens and
 * PromoDialog (which shares this view model with its activity) write and observe.
 */
class DetailInvoiceViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TransactionRepository(application, AppExecutors.instance)
    private val appRepository = AppRepository(application, AppExecutors.instance)
    private val executors = AppExecutors.instance
    /**
     * A getter, so each use reads transactionService from the repository again instead of keeping
     * it.
     */
    private val api get() = repository.transactionService

    private val transactionNoData = MutableLiveData<String>()
    private val contextData = MutableLiveData<Context>()

    /** The selected promo products (PromoDialog sets them, the screens read them back). */
    val productData = MutableLiveData<ArrayList<PromoResponse>>()
    /**
     * The same LiveData object as productData, exposed read-only for observers.
     */
    val selectedPromoLive: LiveData<ArrayList<PromoResponse>> get() = productData

    // amounts, DirectInvoicePaymentActivity's names
    val amountData = MutableLiveData<Double>()
    val totalAmountData = MutableLiveData<Double>()
    val payableAmountData = MutableLiveData<Double>()
    val taxData = MutableLiveData<Double>()

    // amounts, DetailInvoiceOrderActivity3's names
    val amountLive = MutableLiveData<Double>()
    val discountLive = MutableLiveData<Double>()
    val totalLive = MutableLiveData<Double>()
    val taxLive = MutableLiveData<Double>()

    var transactionNo: String
        get() = transactionNoData.value ?: ""
        @JvmName("assignTransactionNo")
        set(value) {
            transactionNoData.value = value
        }

    var context: Context?
        get() = contextData.value
        @JvmName("assignContext")
        set(value) {
            contextData.value = value
        }

    var products: ArrayList<PromoResponse>
        get() = productData.value ?: ArrayList()
        @JvmName("assignProducts")
        set(value) {
            productData.value = value
        }

    /** The invoice of the current transaction number; a new number loads again. */
    @get:JvmName("invoiceLiveData")
    val invoiceLive: LiveData<ApiResponse2<InvoiceOrder>> =
        Transformations.switchMap(transactionNoData) { loadInvoice(it) }

    /** The transaction number as it is set, for screens that map it themselves. */
    val transactionNoLive: LiveData<String> get() = transactionNoData

    val accountsLive: LiveData<List<WalletAccount>> get() = appRepository.walletAccounts

    val activeFeaturesLive: LiveData<ApiResponse2<List<ActiveFeature>>> get() = appRepository.activeFeatures

    /**
     * A Java-style accessor for invoiceLive. Its property getter was renamed to invoiceLiveData,
     * which leaves this name free.
     */
    fun getInvoiceLive(): LiveData<ApiResponse2<InvoiceOrder>> = invoiceLive

    fun setTransactionNo(transactionNo: String) {
        transactionNoData.value = transactionNo
    }

    fun setContext(context: Context) {
        contextData.value = context
    }

    fun setProducts(products: ArrayList<PromoResponse>) {
        productData.value = products
    }

    /**
     * One amount feeds two screens' fields, amountLive and payableAmountData. Callers write the
     * other amount fields directly.
     */
    fun setAmount(amount: Double) {
        amountLive.value = amount
        payableAmountData.value = amount
    }

    fun setDiscount(tax: Double) {
        taxData.value = tax
    }

    fun setTaxValue(tax: Double) {
        taxLive.value = tax
    }

    fun getAccounts(): LiveData<List<WalletAccount>> = appRepository.walletAccounts

    fun getActiveFeatures(): LiveData<ApiResponse2<List<ActiveFeature>>> = appRepository.activeFeatures

    /**
     * A null number gives an EmptyLiveData and no request. Otherwise the payment-info endpoint is
     * called.
     */
    private fun loadInvoice(transactionNo: String?): LiveData<ApiResponse2<InvoiceOrder>> =
        if (transactionNo == null) EmptyLiveData.empty() else request { api.getPaymentInfo(transactionNo) }

    fun loadOrderByNo(transactionNo: String?): LiveData<ApiResponse2<InvoiceOrder>> =
        if (transactionNo == null) EmptyLiveData.empty() else request { api.getDirectPayment(transactionNo) }

    fun getTransaction(transactionNo: String, type: String): LiveData<ApiResponse2<InvoiceOrder>> =
        request { api.getDirectPaymentByType(transactionNo, type) }

    fun getIQrWebInvoiceDirect(storeId: String, transactionNo: String): LiveData<ApiResponse2<InvoiceOrder>> =
        request { api.getWebPayment(storeId, transactionNo) }

    /** The POS order of a transaction: sub-orders, tax, fee and discount. */
    fun getTransactionStatus(transactionNo: String): LiveData<ApiResponse2<ResPosOrder>> =
        request { api.getPosOrder(transactionNo) }

    /**
     * Alias of getTransactionStatus. Like every lookup here, each call starts its own request, so
     * two calls mean two network requests.
     */
    fun getInvoiceDetail(transactionNo: String): LiveData<ApiResponse2<ResPosOrder>> =
        getTransactionStatus(transactionNo)

    fun getTransactionItems(transactionNo: String): LiveData<ApiResponse2<List<PromoResponse>>> =
        request { api.getPotentialPromos(transactionNo) }

    fun getStore(storeId: String): LiveData<ApiResponse2<StoreInfo>> = request { api.getStoreByCode(storeId) }

    /** The invoice behind a dynamic barcode (by its order id). */
    fun getBarcodeInvoice(orderId: String): LiveData<ApiResponse2<ResInvoice>> = request { api.getBarcodeInquiry(orderId) }

    fun store(storeId: String): LiveData<ApiResponse2<StoreInfo>> = getStore(storeId)

    /** Shipping status of a booking (live tracking URL). */
    fun getStatus(bookingId: String): LiveData<ApiResponse2<GojekStatus>> = request { api.getGojekStatus(bookingId) }

    fun checkPromo(promoRequest: ReqCheckPromo): LiveData<ApiResponse2<ConfirmationPromo>> =
        request { api.getPromotions(promoRequest) }

    fun confirmPromo(request: ReqCheckPromo): LiveData<ApiResponse2<ConfirmationPromo>> = checkPromo(request)

    /**
     * The cancel call answers with a String while the result is typed Any. The request helper
     * needs both types to be the same, so it is not used here.
     */
    fun cancelOrders(request: CancelOrdersRequest): LiveData<ApiResponse2<Any>> =
        object : NetworkOnlyResource<Any, String>(executors) {
            override fun createCall(): LiveData<ApiResponse<String>> = api.cancelOrder(request)
        }.result

    /**
     * Cancels one sub-order of the loaded invoice. Nobody observes the answer, so the request is
     * kept running here until it has one.
     */
    fun cancelSubOrder(subOrderId: String) {
        // Does nothing unless an invoice has already loaded. Its transactionNo and transactionType
        // identify the order to cancel.
        val invoice = invoiceLive.value?.data ?: return
        val live = cancelOrders(
            CancelOrdersRequest(
                orders = listOf(
                    CancelOrderRequest(
                        orderId = invoice.transactionNo,
                        transactionType = invoice.transactionType,
                        suborders = listOf(CancelSubOrderRequest(suborderId = subOrderId, items = null))
                    )
                )
            )
        )
        // With no lifecycle owner here, observeForever is used. The observer removes itself on the
        // first value that is not LOADING, including a null one.
        live.observeForever(object : Observer<ApiResponse2<Any>> {
            override fun onChanged(t: ApiResponse2<Any>?) {
                if (t?.status != ApiResponse2.Status2.LOADING) {
                    live.removeObserver(this)
                    // Setting transactionNoData to its own value still sends a change, so
                    // invoiceLive's switchMap loads the invoice again after the cancel.
                    if (t?.status == ApiResponse2.Status2.SUCCESS) transactionNoData.value = transactionNoData.value
                }
            }
        })
    }

    fun requestGlobalPayment(paymentRequest: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment>> =
        request { api.postPaymentByTransfer(paymentRequest) }

    /** A OneKlik payment of the invoice; the otp slot carries the OTP (or the PIN) as entered. */
    fun payOneKlik(
        xcoId: String,
        amount: Double,
        transactionNo: String,
        otp: String,
        transactionType: String,
        promos: List<SelectedPromoRequest>
    ): LiveData<ApiResponse2<OneKlikTransaction>> {
        // The admin fee is fixed at 0, the description at "PAYMENT", and no device info is sent.
        val request = ReqTopUpOneKlik(
            xcoid = xcoId,
            totalAmount = amount,
            adminFee = 0.0,
            description = "PAYMENT",
            otp = otp,
            transactionNo = transactionNo,
            transactionType = transactionType,
            paymentOptionName = PaymentMethod.ONE_KLIK.method,
            deviceInfo = "",
            selectedPromo = promos
        )
        // Goes through the repository's top-up call, not the request helper, so the repository
        // decides how this request runs.
        return repository.getTopUp(request)
    }

    fun requestPayment(
        xcoId: String,
        amount: Double,
        transactionNo: String,
        otp: String,
        transactionType: String,
        promos: List<SelectedPromoRequest>
    ): LiveData<ApiResponse2<OneKlikTransaction>> = payOneKlik(xcoId, amount, transactionNo, otp, transactionType, promos)

    /**
     * Wallet and card payments are passed to this PaymentViewModel. It is built directly from the
     * application and kept as a field of this view model.
     */
    private val payments = PaymentViewModel(application)

    /** Wallet payment of an invoice; the endpoint follows its transaction type (see PaymentViewModel). */
    fun buildInvoicePayment(
        pin: String,
        account: Account,
        invoice: InvoiceOrder,
        selectiondInfo: StoreInfo?,
        additionalData: String = "",
        selectedPromo: List<SelectedPromoRequest> = emptyList(),
        address: ReqShippingAddress? = null,
        deliveryAditionalData: String = ""
    ): LiveData<*>? = payments.buildInvoicePayment(
        pin, account, invoice, selectiondInfo, additionalData, selectedPromo, address, deliveryAditionalData
    )

    /** Card payment of an invoice (see PaymentViewModel). */
    fun buildCardPayment(
        pin: String,
        cardName: String,
        cardNumber: String,
        expYear: String,
        expMonth: String,
        tokenisasi: String,
        account: Account,
        invoice: InvoiceOrder,
        selectiondInfo: StoreInfo?,
        selectedPromo: List<SelectedPromoRequest> = emptyList(),
        address: ReqShippingAddress? = null,
        deliveryAditionalData: String = "",
        giftCardRedeem: Boolean = false
    ): LiveData<ApiResponse2<CcRedirectUrl>> = payments.buildCardPayment(
        pin, cardName, cardNumber, expYear, expMonth, tokenisasi, account, invoice, selectiondInfo,
        selectedPromo, address, deliveryAditionalData, giftCardRedeem
    )

    /**
     * Wraps an API call whose request and result types are the same in a NetworkOnlyResource on
     * the shared executors. Each invocation builds a new resource, and so a new request.
     */
    private fun <T> request(call: () -> LiveData<ApiResponse<T>>): LiveData<ApiResponse2<T>> =
        object : NetworkOnlyResource<T, T>(executors) {
            override fun createCall(): LiveData<ApiResponse<T>> = call()
        }.result
}
