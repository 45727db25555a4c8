/*
 * Backs the invoice and barcode payment screens by turning invoice data, the chosen account and a
 * pin into payment requests and exposing each server reply as LiveData. Most methods hand one
 * transaction-service call to request(), which wraps it in a network-only resource that yields
 * ApiResponse2; a few return repository LiveData as is. buildInvoicePayment and buildCardPayment
 * pick a request by transaction type and then by account type, falling back to an empty LiveData
 * when no pair matches. Wallet requests then go through walletPayment, which picks the endpoint
 * from the request class. The invoice lookup is driven by pinTrigger: setTransactionNo sets it and
 * getInvoiceLive switch-maps each number to a repository load.
 */
package app.invoice.payment

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.ewallet.repository.AppRepository
import app.ewallet.repository.TransactionRepository
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.model.Account
import app.model.WalletAccount
import app.model.CreditCardAccount
import app.model.types.OrderType
import app.model.response.ActiveFeature
import app.model.response.ConfirmationPromo
import app.model.response.InvoiceOrder
import app.model.response.OneKlikTransaction
import app.model.response.PromoResponse
import app.model.response.ResPayment
import app.model.response.ResPosOrder
import app.model.response.CcRedirectUrl
import app.model.response.StoreInfo
import app.net.model.ApiResponse2
import app.network.request.CancelOrdersRequest
import app.network.request.ReqCheckPromo
import app.network.request.ReqGlobalPayment
import app.network.request.ReqPaymentWebOrderWallet
import app.network.request.ReqPaymentOrderWallet
import app.network.request.ReqPaymentDirectInvoiceWallet
import app.network.request.ReqPaymentDynamicWallet
import app.network.request.ReqTopUpOneKlik
import app.network.request.PaymentCcRequest
import app.network.request.WalletCashierRequest
import app.network.request.ReqShippingAddress
import app.network.request.SelectedPromoRequest
import app.payment.support.EmptyLiveData
import app.payment.support.CardValidator
import net.velrolia.ewallet.App
import app.util.getModeDevice
import app.util.getOsInfo
import timber.log.Timber
import androidx.lifecycle.Transformations

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest transaction number. Only setTransactionNo writes it, and getInvoiceLive
     * reacts to each value.
     */
    private val pinTrigger = MutableLiveData<String>()

    /**
     * Supplies the transaction service used by request() and walletPayment, as well as the top-up,
     * card payment and transaction lookups.
     */
    private val repository = TransactionRepository(application, AppExecutors.getInstance())
    /**
     * Supplies active features and wallet accounts as LiveData that the repository owns.
     */
    private val promoRepository = AppRepository(application, AppExecutors.getInstance())
    private val contextData = MutableLiveData<Context>()
    /**
     * This field is public and mutable, so screens can observe it directly. setProducts replaces
     * the whole list at once.
     */
    val liveData = MutableLiveData<ArrayList<PromoResponse>>()
    private val subtotalData = MutableLiveData<Double>()
    private val amountData = MutableLiveData<Double>()
    private val feeData = MutableLiveData<Double>()
    private val discountData = MutableLiveData<Double>()

    /**
     * Like the other single-call methods below, this builds a fresh resource on each call instead
     * of sharing one, so callers must observe the LiveData it returns.
     */
    fun cancelOrders(reqCancelOrders: CancelOrdersRequest): LiveData<ApiResponse2<String>> {
        return request { repository.transactionService.cancelOrder(reqCancelOrders) }
    }

    /**
     * The server's answer for the promo check comes back as a ConfirmationPromo.
     */
    fun checkPromo(reqCheckPromo: ReqCheckPromo): LiveData<ApiResponse2<ConfirmationPromo>> {
        return request { repository.transactionService.getPromotions(reqCheckPromo) }
    }

    /**
     * Returns the repository's LiveData as is, without the request() wrapper.
     */
    fun getMerchantList(): LiveData<ApiResponse2<List<ActiveFeature>>> {
        return promoRepository.activeFeatures
    }

    /**
     * Each call returns a new switch-mapped LiveData. Once observed, every number set on
     * pinTrigger starts a load through loadOrderByKey, and switchMap stops forwarding the previous
     * load.
     */
    fun getInvoiceLive(): LiveData<ApiResponse2<InvoiceOrder>> {
        return Transformations.switchMap(pinTrigger) { transactionNo ->
            loadOrderByKey(this, transactionNo)
        }
    }

    /**
     * Looks up a direct payment by number and type, and returns it as an InvoiceOrder.
     */
    fun getTransaction(transactionNo: String, type: String): LiveData<ApiResponse2<InvoiceOrder>> {
        return request { repository.transactionService.getDirectPaymentByType(transactionNo, type) }
    }

    fun getPlnStatus(xRef: String): LiveData<ApiResponse2<InvoiceOrder>> {
        return request { repository.transactionService.getPpobStatus(xRef) }
    }

    fun getTransactionStatus(trx: String): LiveData<ApiResponse2<ResPosOrder>> {
        return request { repository.transactionService.getPosOrder(trx) }
    }

    /**
     * The items are fetched through getPotentialPromos for the given transaction number.
     */
    fun getTransactionItems(transactionNo: String): LiveData<ApiResponse2<List<PromoResponse>>> {
        return request { repository.transactionService.getPotentialPromos(transactionNo) }
    }

    fun getStore(storeId: String): LiveData<ApiResponse2<StoreInfo>> {
        return request { repository.transactionService.getStoreByCode(storeId) }
    }

    /**
     * Wallet accounts come straight from the repository and are not wrapped in ApiResponse2.
     */
    fun getAccounts(): LiveData<List<WalletAccount>> {
        return promoRepository.walletAccounts
    }

    /**
     * Sends the request to the transfer payment endpoint.
     */
    fun requestGlobalPayment(reqGlobalPayment: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment>> {
        return request { repository.transactionService.postPaymentByTransfer(reqGlobalPayment) }
    }

    /**
     * Builds a top-up request with a fixed description, a zero admin fee and the ONE_KLIK option
     * name. The otp and the transaction ID are passed through unchanged.
     */
    fun requestOrderPayment(
        xcoId: String,
        totalAmount: Double,
        transactionId: String,
        otp: String,
        transactionType: String,
        selectedPromo: List<SelectedPromoRequest> = emptyList(),
        deliveryAditionalData: String = "",
        giftCardRedeem: Boolean = false
    ): LiveData<ApiResponse2<OneKlikTransaction>> {

        Timber.d("TYPE $transactionType")

        // Joins device mode and OS info with a double pipe, which gives a string of the form
        // mode||os.
        val deviceInfo =
            "${getModeDevice(App.context.applicationContext)}||${getOsInfo(App.context.applicationContext)}"

        val request = ReqTopUpOneKlik(
            xcoid = xcoId,
            totalAmount = totalAmount,
            adminFee = 0.0,
            description = "PAYMENT Paylora",
            otp = otp,
            transactionNo = transactionId,
            transactionType = transactionType,
            paymentOptionName = "ONE_KLIK",
            deviceInfo = deviceInfo,
            selectedPromo = selectedPromo,
            deliveryAditionalData = deliveryAditionalData
        )

        // Sent through repository.getTopUp, not through request().
        return repository.getTopUp(request)

    }

    /**
     * Uses setValue, so it must run on the main thread. Each new number drives any observed
     * getInvoiceLive result.
     */
    fun setTransactionNo(transactionNo: String) {
        pinTrigger.value = transactionNo
    }


    fun setContext(context: Context) {
        contextData.value = context
    }

    fun setProducts(tempProduct: ArrayList<PromoResponse>) {
        liveData.value = tempProduct
    }

    /**
     * Like the setters around it, this uses setValue, so it must be called on the main thread.
     */
    fun setAmount(amount: Double) {
        amountData.value = amount
    }

    fun setDiscount(discount: Double) {
        discountData.value = discount
    }

    /**
     * Picks the request class from the invoice's transaction type and then from the account's
     * runtime class, and sends it through walletPayment. Any unmatched pair yields EmptyLiveData,
     * and every branch assigns a value, so the nullable result is never null here. For example, an
     * ORDER invoice paid from a WalletAccount sends ReqPaymentOrderWallet, with promos, address
     * and delivery data, to postPaymentSettings.
     */
    fun buildInvoicePayment(
        pin: String,
        account: Account,
        invoice: InvoiceOrder,
        selectiondInfo: StoreInfo?,
        additionalData: String = "",
        selectedPromo: List<SelectedPromoRequest> = emptyList(),
        address: ReqShippingAddress? = null,
        deliveryAditionalData: String = ""
    ): LiveData<*>? {
        var buildPayment: LiveData<*>? = null
        // The conditions compare the invoice's transaction type with each OrderType's type value.
        // The first match wins.
        when {
            // Direct invoices accept only wallet accounts and send just the pin, the transaction
            // number and the merchant id.
            invoice.transactionType == OrderType.DIRECT_INVOICE.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> walletPayment(
                        ReqPaymentDirectInvoiceWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId
                        )
                    )

                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // A CreditCardAccount uses the same request class, but promos, shipping and delivery
            // data stay at their defaults.
            invoice.transactionType == OrderType.ORDER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> walletPayment(
                        ReqPaymentOrderWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            selectedPromo = selectedPromo,
                            shipping = address,
                            deliveryAditionalData = deliveryAditionalData
                        )

                    )
                    is CreditCardAccount -> walletPayment(
                        ReqPaymentOrderWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId
                        )

                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // A web-order card payment switches to ReqPaymentDynamicWallet, so it reaches
            // postPaymentOptions instead of postPaymentWebOrderWallet. Both requests carry the
            // phone number from SessionManager.
            invoice.transactionType == OrderType.WEB_ORDER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> walletPayment(
                        ReqPaymentWebOrderWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            totalAmount = invoice.totalAmount,
                            userPhone = SessionManager.getInstance().getNoHp()
                        )
                    )
                    is CreditCardAccount -> walletPayment(
                        ReqPaymentDynamicWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            totalAmount = invoice.totalAmount,
                            userPhone = SessionManager.getInstance().getNoHp()
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // Wallet and card accounts build identical dynamic requests here, including
            // additionalData.
            invoice.transactionType == OrderType.QR_DYNAMIC.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> walletPayment(
                        ReqPaymentDynamicWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            totalAmount = invoice.totalAmount,
                            userPhone = SessionManager.getInstance().getNoHp(),
                            additionalData = additionalData
                        )
                    )
                    is CreditCardAccount -> walletPayment(
                        ReqPaymentDynamicWallet(
                            pin = pin,
                            merchantTransactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            totalAmount = invoice.totalAmount,
                            userPhone = SessionManager.getInstance().getNoHp(),
                            additionalData = additionalData
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // userAccount is the store info id, or null when no store info was passed. Card
            // accounts get no cashier request on this path.
            invoice.transactionType == OrderType.QR_CASHIER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> walletPayment(
                        WalletCashierRequest(
                            pin = pin,
                            merchantId = invoice.merchantId,
                            storeId = invoice.storeId,
                            totalAmount = invoice.totalAmount,
                            userAccount = selectiondInfo?.id,
                            storeName = invoice.storeName,
                            merchantName = invoice.merchantName,
                            additionalData = additionalData
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            else -> {
                // An unknown transaction type also yields EmptyLiveData, whatever the account.
                buildPayment = EmptyLiveData.empty<Any>()
            }
        }
        return buildPayment
    }

    /**
     * Card payments apply only to a CreditCardAccount. Any other account type or transaction type
     * yields an empty LiveData. The card brand comes from CardValidator applied to the card
     * number. The token and the cvv come from the account, and the pin goes into pin unchanged.
     */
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
    ): LiveData<ApiResponse2<CcRedirectUrl>> {
        return when {
            // Cashier card payments send neither a merchant transaction number nor a phone number.
            invoice.transactionType == OrderType.QR_CASHIER.type -> when (account) {
                is CreditCardAccount -> repository.getPayment(
                    PaymentCcRequest(
                        pin = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        totalAmount = invoice.totalAmount,
                        userAccount = selectiondInfo?.id,
                        storeName = invoice.storeName,
                        merchantName = invoice.merchantName,
                        transactionType = OrderType.QR_CASHIER.type,
                        cardToken = account.verifyCode,
                        cardSecurityCode = account.cvv,
                        cardTokenUse = tokenisasi,
                        merchantTransactionNumber = null,
                        userPhone = null,
                        cardNo = cardNumber,
                        cardExpiryYear = expYear,
                        cardExpiryMonth = expMonth,
                        cardType = CardValidator.detect(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
            }

            // Direct invoice card payments send the merchant transaction number but still no phone
            // number.
            invoice.transactionType == OrderType.DIRECT_INVOICE.type -> when (account) {
                is CreditCardAccount -> repository.getPayment(
                    PaymentCcRequest(
                        pin = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        totalAmount = invoice.totalAmount,
                        userAccount = selectiondInfo?.id,
                        storeName = invoice.storeName,
                        merchantName = invoice.merchantName,
                        transactionType = OrderType.DIRECT_INVOICE.type,
                        cardToken = account.verifyCode,
                        cardSecurityCode = account.cvv,
                        cardTokenUse = tokenisasi,
                        merchantTransactionNumber = invoice.merchantTransactionNumber,
                        userPhone = null,
                        cardNo = cardNumber,
                        cardExpiryYear = expYear,
                        cardExpiryMonth = expMonth,
                        cardType = CardValidator.detect(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
            }

            // QR_DYNAMIC and ORDER also forward promos, address and delivery data. The card request
            // has no gift-card field, so giftCardRedeem is not sent.
            invoice.transactionType == OrderType.QR_DYNAMIC.type -> when (account) {
                is CreditCardAccount -> repository.getPayment(
                    PaymentCcRequest(
                        pin = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        totalAmount = invoice.totalAmount,
                        userAccount = selectiondInfo?.id,
                        storeName = invoice.storeName,
                        merchantName = invoice.merchantName,
                        transactionType = OrderType.QR_DYNAMIC.type,
                        cardToken = account.verifyCode,
                        cardSecurityCode = account.cvv,
                        cardTokenUse = tokenisasi,
                        merchantTransactionNumber = invoice.merchantTransactionNumber,
                        userPhone = SessionManager.getInstance().getNoHp(),
                        cardNo = cardNumber,
                        cardExpiryYear = expYear,
                        cardExpiryMonth = expMonth,
                        cardType = CardValidator.detect(cardNumber).name,
                        cardName = cardName,
                        selectedPromo = selectedPromo,
                        shipping = address,
                        deliveryAditionalData = deliveryAditionalData
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
            }
            // Same fields as QR_DYNAMIC, except that promos, address and delivery data are left at
            // their request defaults.
            invoice.transactionType == OrderType.WEB_ORDER.type -> when (account) {
                is CreditCardAccount -> repository.getPayment(
                    PaymentCcRequest(
                        pin = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        totalAmount = invoice.totalAmount,
                        userAccount = selectiondInfo?.id,
                        storeName = invoice.storeName,
                        merchantName = invoice.merchantName,
                        transactionType = OrderType.WEB_ORDER.type,
                        cardToken = account.verifyCode,
                        cardSecurityCode = account.cvv,
                        cardTokenUse = tokenisasi,
                        merchantTransactionNumber = invoice.merchantTransactionNumber,
                        userPhone = SessionManager.getInstance().getNoHp(),
                        cardNo = cardNumber,
                        cardExpiryYear = expYear,
                        cardExpiryMonth = expMonth,
                        cardType = CardValidator.detect(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
            }
            // ORDER sends the same fields as QR_DYNAMIC and differs only in its transaction type.
            invoice.transactionType == OrderType.ORDER.type -> when (account) {
                is CreditCardAccount -> repository.getPayment(
                    PaymentCcRequest(
                        pin = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        totalAmount = invoice.totalAmount,
                        userAccount = selectiondInfo?.id,
                        storeName = invoice.storeName,
                        merchantName = invoice.merchantName,
                        transactionType = OrderType.ORDER.type,
                        cardToken = account.verifyCode,
                        cardSecurityCode = account.cvv,
                        cardTokenUse = tokenisasi,
                        merchantTransactionNumber = invoice.merchantTransactionNumber,
                        userPhone = SessionManager.getInstance().getNoHp(),
                        cardNo = cardNumber,
                        cardExpiryYear = expYear,
                        cardExpiryMonth = expMonth,
                        cardType = CardValidator.detect(cardNumber).name,
                        cardName = cardName,
                        selectedPromo = selectedPromo,
                        shipping = address,
                        deliveryAditionalData = deliveryAditionalData
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
            }
            else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl>>()
        }
    }

    /** A wallet payment; the endpoint follows the request's type. */
    private fun walletPayment(req: Any): LiveData<ApiResponse2<ResPayment>> {
        // The service is read once and captured by whichever lambda is chosen.
        val api = repository.transactionService
        // Matches on the runtime class. Direct invoice goes to postPaymentDirectInvoiceWallet,
        // order to postPaymentSettings, web order to postPaymentWebOrderWallet, dynamic to
        // postPaymentOptions and cashier to postPaymentSimple. Any other object gets
        // EmptyLiveData.
        return when (req) {
            is ReqPaymentDirectInvoiceWallet -> request { api.postPaymentDirectInvoiceWallet(req) }
            is ReqPaymentOrderWallet -> request { api.postPaymentSettings(req) }
            is ReqPaymentWebOrderWallet -> request { api.postPaymentWebOrderWallet(req) }
            is ReqPaymentDynamicWallet -> request { api.postPaymentOptions(req) }
            is WalletCashierRequest -> request { api.postPaymentSimple(req) }
            else -> EmptyLiveData.empty()
        }
    }

    /**
     * Wraps the call in an anonymous NetworkOnlyResource whose createCall runs the lambda, and
     * returns the resource's result. The lambda does not run here but whenever the resource calls
     * createCall.
     */
    private fun <T> request(call: () -> LiveData<ApiResponse<T>>): LiveData<ApiResponse2<T>> =
        object : NetworkOnlyResource<T, T>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<T>> = call()
        }.result

    companion object {

        /**
         * Companion functions can read the view model's private repository. A null number yields
         * EmptyLiveData instead of a lookup. Otherwise the repository loads the transaction by its
         * number.
         */
        private fun loadOrderByKey(
            viewModel: PaymentViewModel,
            transactionNo: String?
        ): LiveData<ApiResponse2<InvoiceOrder>> {
            return when {
                transactionNo != null -> {
                    viewModel.repository.getTransactionByNo(transactionNo)
                }
                else -> {
                    EmptyLiveData.empty<ApiResponse2<InvoiceOrder>>()
                }
            }
        }

        /**
         * Handles null the same way as loadOrderByKey, but loads through getTransactionStatus.
         */
        private fun loadOrderByNo(
            model: PaymentViewModel,
            transactionNo: String?
        ): LiveData<ApiResponse2<InvoiceOrder>> {
            return when {
                transactionNo != null -> {
                    model.repository.getTransactionStatus(transactionNo)
                }
                else -> {
                    EmptyLiveData.empty<ApiResponse2<InvoiceOrder>>()
                }
            }
        }
    }
}
