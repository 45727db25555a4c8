package app.invoice.payment

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import d.p.q_2
import app.core.AppExecutors
import app.core.SessionManager
import app.ewallet.repository.AppRepository
import app.ewallet.repository.TransactionRepository
import app.ewallet.repository.CancelOrdersResource
import app.ewallet.repository.CheckPromoResource
import app.ewallet.repository.TransactionDetailResource
import app.ewallet.repository.TransactionStatusResource
import app.ewallet.repository.TransactionItemsResource
import app.ewallet.repository.StoreInfoResource
import app.ewallet.repository.GlobalPaymentResource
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

/**
 * Builds the lookups and payment requests for invoices, orders and QR codes. Each call returns a
 * repository LiveData, or an empty LiveData when no branch matches the transaction type or account
 * type.
 */
class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the transaction number set by setTransactionNo. getInvoiceLive turns each value into
     * an order lookup.
     */
    private val pinTrigger = q_2<String>()

    /**
     * Transaction lookups and payments go through this repository. Merchant features and saved
     * accounts go through promoRepository.
     */
    private val repository = TransactionRepository(application, AppExecutors.getInstance())
    private val promoRepository = AppRepository(application, AppExecutors.getInstance())
    private val contextData = q_2<Context>()
    private val productData = q_2<ArrayList<PromoResponse>>()
    private val subtotalData = q_2<Double>()
    private val amountData = q_2<Double>()
    private val feeData = q_2<Double>()
    private val discountData = q_2<Double>()

    /**
     * Each of these calls builds a new resource object and returns its result LiveData. Resources
     * are not cached between calls.
     */
    fun cancelOrders(reqCancelOrders: CancelOrdersRequest): LiveData<ApiResponse2<String?>> {
        return CancelOrdersResource(repository, reqCancelOrders, repository.appExecutors).result
    }

    fun checkPromo(reqCheckPromo: ReqCheckPromo): LiveData<ApiResponse2<ConfirmationPromo?>> {
        return CheckPromoResource(repository, reqCheckPromo, repository.appExecutors).result
    }

    fun getMerchantList(): LiveData<ApiResponse2<List<ActiveFeature>?>> {
        return promoRepository.getTransactionList()
    }

    /**
     * Each transaction number pushed into pinTrigger is mapped to an order lookup by
     * loadOrderByKey.
     */
    fun getInvoiceLive(): LiveData<ApiResponse2<InvoiceOrder?>> {
        return c.a.b.b.a.x0(pinTrigger) { transactionNo ->
            loadOrderByKey(this, transactionNo)
        }
    }

    fun getTransaction(transactionNo: String, type: String): LiveData<ApiResponse2<InvoiceOrder?>> {
        return TransactionDetailResource(repository, transactionNo, type, repository.appExecutors).result
    }

    fun getTransactionStatus(trx: String): LiveData<ApiResponse2<ResPosOrder?>> {
        return TransactionStatusResource(repository, trx, repository.appExecutors).result
    }

    fun getTransactionItems(transactionNo: String): LiveData<ApiResponse2<List<PromoResponse>>> {
        return TransactionItemsResource(repository, transactionNo, repository.appExecutors).result
    }

    fun getStore(storeId: String): LiveData<ApiResponse2<StoreInfo?>> {
        return StoreInfoResource(repository, storeId, repository.appExecutors).result
    }

    fun getAccounts(): LiveData<List<WalletAccount>> {
        return promoRepository.loadHistoryList()
    }

    fun requestGlobalPayment(reqGlobalPayment: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment?>> {
        return GlobalPaymentResource(repository, reqGlobalPayment, repository.appExecutors).result
    }

    /**
     * Builds a OneKlik request. The fee is always 0.0, attrOne is always "ONE_KLIK", and the order
     * info is fixed. Promos default to empty, delivery data to "", and gift-card redemption to
     * false.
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
    ): LiveData<ApiResponse2<OneKlikTransaction?>> {

        t.a.a.c.b("TYPE $transactionType")

        // The msisdn field carries two values read from the application context, joined by "||".
        // It does not carry a phone number.
        val deviceInfo =
            "${d.b0.u.c0(App.getInstance().applicationContext)}||${d.b0.u.s0(App.getInstance().applicationContext)}"

        val request = ReqTopUpOneKlik(
            xcoId = xcoId,
            totalAmount = totalAmount,
            fee = 0.0,
            orderInfo = "PAYMENT Paylora",
            otpCode = otp,
            transactionId = transactionId,
            transactionType = transactionType,
            attrOne = "ONE_KLIK",
            msisdn = deviceInfo,
            promoList = selectedPromo,
            deliveryAdditionalData = deliveryAditionalData,
            giftCardRedeem = giftCardRedeem
        )

        return repository.getTopUp(request)

    }

    /**
     * Setting a transaction number is what makes getInvoiceLive observers load that order.
     */
    fun setTransactionNo(transactionNo: String) {
        pinTrigger.l(transactionNo)
    }


    fun setContext(context: Context) {
        contextData.l(context)
    }

    fun setProducts(tempProduct: ArrayList<PromoResponse>) {
        productData.l(tempProduct)
    }

    fun setAmount(amount: Double) {
        amountData.l(amount)
    }

    fun setDiscount(discount: Double) {
        discountData.l(discount)
    }

    /**
     * Picks the endpoint by invoice.transactionType first and by account type second. The pin must
     * already be a SHA-256 hex digest, because it is sent as pin256 unchanged. The result is
     * LiveData<*> because the branches return different response types, so the caller has to cast
     * it. An unknown transaction type or an unsupported account yields an empty LiveData, not
     * null.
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
        when {
            // Direct invoices can be paid from a wallet only.
            invoice.transactionType == OrderType.DIRECT_INVOICE.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> repository.requestDirectOrderPayment(
                        ReqPaymentDirectInvoiceWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId
                        )
                    )

                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // For a credit-card account, the same order endpoint is used, but no promos, address
            // or delivery data are sent.
            invoice.transactionType == OrderType.ORDER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> repository.requestOrderPayment(
                        ReqPaymentOrderWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            selectedPromo = selectedPromo,
                            address = address,
                            deliveryAdditionalData = deliveryAditionalData
                        )

                    )
                    is CreditCardAccount -> repository.requestOrderPayment(
                        ReqPaymentOrderWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                        )

                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // A wallet goes to the static cashier endpoint and a credit card goes to the dynamic
            // one. Both send the invoice total and the session's phone number.
            invoice.transactionType == OrderType.WEB_ORDER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> repository.requestCashierWebStatic(
                        ReqPaymentWebOrderWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            amount = invoice.totalAmount,
                            msisdn = SessionManager.getInstance().getNoHp()
                        )
                    )
                    is CreditCardAccount -> repository.requestCashierOrderDynamicWallet(
                        ReqPaymentDynamicWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            amount = invoice.totalAmount,
                            msisdn = SessionManager.getInstance().getNoHp()
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // Both account types build the same request. additionalData is sent as directLink.
            invoice.transactionType == OrderType.QR_DYNAMIC.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> repository.requestCashierOrderDynamicWallet(
                        ReqPaymentDynamicWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            amount = invoice.totalAmount,
                            msisdn = SessionManager.getInstance().getNoHp(),
                            directLink = additionalData
                        )
                    )
                    is CreditCardAccount -> repository.requestCashierOrderDynamicWallet(
                        ReqPaymentDynamicWallet(
                            pin256 = pin,
                            transactionNumber = invoice.merchantTransactionNumber,
                            merchantId = invoice.merchantId,
                            amount = invoice.totalAmount,
                            msisdn = SessionManager.getInstance().getNoHp(),
                            directLink = additionalData
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            // Wallet only. The store name is sent as merchantName and the merchant name as
            // merchantRole. tokenId is null when no store info is selected.
            invoice.transactionType == OrderType.QR_CASHIER.type -> {
                buildPayment = when (account) {
                    is WalletAccount -> repository.requestCashierOrderWallet(
                        WalletCashierRequest(
                            pin256 = pin,
                            merchantId = invoice.merchantId,
                            storeId = invoice.storeId,
                            amount = invoice.totalAmount,
                            tokenId = selectiondInfo?.id,
                            merchantName = invoice.storeName,
                            merchantRole = invoice.merchantName,
                            directLink = additionalData
                        )
                    )
                    else -> {
                        EmptyLiveData.empty<Any>()
                    }
                }
            }
            else -> {
                buildPayment = EmptyLiveData.empty<Any>()
            }
        }
        return buildPayment
    }

    /**
     * Card payments apply only to a CreditCardAccount. Any other account type or transaction type
     * yields an empty LiveData. The card brand comes from CardValidator applied to the card
     * number. verifyCode and salt come from the account, and the pin goes into pin256 unchanged.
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
    ): LiveData<ApiResponse2<CcRedirectUrl?>> {
        return when {
            // QR_CASHIER sends neither an invoice number nor a phone number.
            invoice.transactionType == OrderType.QR_CASHIER.type -> when (account) {
                is CreditCardAccount -> repository.addCardPayment(
                    PaymentCcRequest(
                        pin256 = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        amount = invoice.totalAmount,
                        tokenId = selectiondInfo?.id,
                        merchantName = invoice.storeName,
                        merchantRole = invoice.merchantName,
                        orderType = OrderType.QR_CASHIER.type,
                        verifyCode = account.verifyCode,
                        salt = account.salt,
                        tokenisasi = tokenisasi,
                        invoiceNumber = null,
                        mobileNo = null,
                        ccNo = cardNumber,
                        expYear = expYear,
                        expMonth = expMonth,
                        ccBrand = CardValidator.fromCardNumber(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
            }

            // DIRECT_INVOICE sends the invoice number but no phone number.
            invoice.transactionType == OrderType.DIRECT_INVOICE.type -> when (account) {
                is CreditCardAccount -> repository.addCardPayment(
                    PaymentCcRequest(
                        pin256 = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        amount = invoice.totalAmount,
                        tokenId = selectiondInfo?.id,
                        merchantName = invoice.storeName,
                        merchantRole = invoice.merchantName,
                        orderType = OrderType.DIRECT_INVOICE.type,
                        verifyCode = account.verifyCode,
                        salt = account.salt,
                        tokenisasi = tokenisasi,
                        invoiceNumber = invoice.merchantTransactionNumber,
                        mobileNo = null,
                        ccNo = cardNumber,
                        expYear = expYear,
                        expMonth = expMonth,
                        ccBrand = CardValidator.fromCardNumber(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
            }

            // QR_DYNAMIC and ORDER also forward promos, address, delivery data and the gift-card
            // flag.
            invoice.transactionType == OrderType.QR_DYNAMIC.type -> when (account) {
                is CreditCardAccount -> repository.addCardPayment(
                    PaymentCcRequest(
                        pin256 = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        amount = invoice.totalAmount,
                        tokenId = selectiondInfo?.id,
                        merchantName = invoice.storeName,
                        merchantRole = invoice.merchantName,
                        orderType = OrderType.QR_DYNAMIC.type,
                        verifyCode = account.verifyCode,
                        salt = account.salt,
                        tokenisasi = tokenisasi,
                        invoiceNumber = invoice.merchantTransactionNumber,
                        mobileNo = SessionManager.getInstance().getNoHp(),
                        ccNo = cardNumber,
                        expYear = expYear,
                        expMonth = expMonth,
                        ccBrand = CardValidator.fromCardNumber(cardNumber).name,
                        cardName = cardName,
                        promoList = selectedPromo,
                        address = address,
                        deliveryAdditionalData = deliveryAditionalData,
                        giftCardRedeem = giftCardRedeem
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
            }
            // Same fields as QR_DYNAMIC, except that promos, address, delivery data and gift-card
            // redemption are left at their request defaults.
            invoice.transactionType == OrderType.WEB_ORDER.type -> when (account) {
                is CreditCardAccount -> repository.addCardPayment(
                    PaymentCcRequest(
                        pin256 = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        amount = invoice.totalAmount,
                        tokenId = selectiondInfo?.id,
                        merchantName = invoice.storeName,
                        merchantRole = invoice.merchantName,
                        orderType = OrderType.WEB_ORDER.type,
                        verifyCode = account.verifyCode,
                        salt = account.salt,
                        tokenisasi = tokenisasi,
                        invoiceNumber = invoice.merchantTransactionNumber,
                        mobileNo = SessionManager.getInstance().getNoHp(),
                        ccNo = cardNumber,
                        expYear = expYear,
                        expMonth = expMonth,
                        ccBrand = CardValidator.fromCardNumber(cardNumber).name,
                        cardName = cardName
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
            }
            invoice.transactionType == OrderType.ORDER.type -> when (account) {
                is CreditCardAccount -> repository.addCardPayment(
                    PaymentCcRequest(
                        pin256 = pin,
                        merchantId = invoice.merchantId,
                        storeId = invoice.storeId,
                        amount = invoice.totalAmount,
                        tokenId = selectiondInfo?.id,
                        merchantName = invoice.storeName,
                        merchantRole = invoice.merchantName,
                        orderType = OrderType.ORDER.type,
                        verifyCode = account.verifyCode,
                        salt = account.salt,
                        tokenisasi = tokenisasi,
                        invoiceNumber = invoice.merchantTransactionNumber,
                        mobileNo = SessionManager.getInstance().getNoHp(),
                        ccNo = cardNumber,
                        expYear = expYear,
                        expMonth = expMonth,
                        ccBrand = CardValidator.fromCardNumber(cardNumber).name,
                        cardName = cardName,
                        promoList = selectedPromo,
                        address = address,
                        deliveryAdditionalData = deliveryAditionalData,
                        giftCardRedeem = giftCardRedeem
                    )
                )
                else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
            }
            else -> EmptyLiveData.empty<ApiResponse2<CcRedirectUrl?>>()
        }
    }

    companion object {

        /**
         * A null transaction number returns an empty LiveData and no lookup is made.
         */
        private fun loadOrderByKey(
            viewModel: PaymentViewModel,
            transactionNo: String?
        ): LiveData<ApiResponse2<InvoiceOrder?>> {
            return when {
                transactionNo != null -> {
                    viewModel.repository.loadOrderByKey(transactionNo)
                }
                else -> {
                    EmptyLiveData.empty<ApiResponse2<InvoiceOrder?>>()
                }
            }
        }

        /**
         * Same null rule as loadOrderByKey, but it queries the direct-order lookup instead.
         */
        private fun loadOrderByNo(
            model: PaymentViewModel,
            transactionNo: String?
        ): LiveData<ApiResponse2<InvoiceOrder?>> {
            return when {
                transactionNo != null -> {
                    model.repository.loadDirectOrderById(transactionNo)
                }
                else -> {
                    EmptyLiveData.empty<ApiResponse2<InvoiceOrder?>>()
                }
            }
        }
    }
}
