/*
 * Holds payment-screen state and turns UI calls into repository requests exposed as LiveData. A
 * transaction number set with setTransactionNo drives invoice lookups through switchMap, and a
 * random UUID is made at construction. payWithAccount and payWithCard pick a request body from the
 * invoice's transactionType and the account's class; unsupported pairs give empty LiveData. Wallet
 * bodies then pass through getWalletPayment, which reduces the answer to a paid Boolean. Most
 * other calls are wrapped by the private request helper in a NetworkOnlyResource, and several
 * public methods are just other names for these.
 */
package app.payment.callbacks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.ewallet.repository.CardSyncResource
import app.model.response.OneklikDeleteResponse
import app.model.response.QrCashierPayment
import app.model.response.ResInvoice
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.PaymentMethodRequest
import app.network.request.ReqPaymentQRIS
import app.core.AppExecutors
import app.core.SessionManager
import app.ewallet.repository.AppRepository
import app.ewallet.repository.TransactionRepository
import app.model.Account
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.model.response.ActiveFeature
import app.model.response.CcRedirectUrl
import app.model.response.InvoiceOrder
import app.model.response.OneKlikTransaction
import app.model.response.PaymentMembership
import app.model.response.ResAccountOneClick
import app.model.response.ResPayment
import app.model.response.StoreInfo
import app.model.types.OrderType
import app.model.types.PaymentStatus
import app.net.model.ApiResponse2
import app.network.request.PaymentCcRequest
import app.network.request.ReqCheckPaymentTokTok
import app.network.request.ReqGlobalPayment
import app.network.request.ReqPaymentDirectInvoiceWallet
import app.network.request.ReqPaymentDynamicWallet
import app.network.request.ReqPaymentOrderWallet
import app.network.request.ReqPaymentWebOrderWallet
import app.network.request.ReqTopUpOneKlik
import app.network.request.WalletCashierRequest
import app.payment.support.CardValidator
import app.payment.support.EmptyLiveData
import app.util.getModeDevice
import app.util.getOsInfo
import net.velrolia.ewallet.App
import java.util.UUID

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the transaction number that getInvoice and getDirectQrInvoice switchMap over. It
     * starts with no value, so nothing is fetched until the first setTransactionNo.
     */
    var requestIdData = MutableLiveData<String>()
    val transactionRepository = TransactionRepository(application, AppExecutors.instance)
    /**
     * A random UUID string, set at construction and replaced on each newTransactionId call.
     */
    var transactionIdData = MutableLiveData<String>()
    val accountRepository = AppRepository(application, AppExecutors.instance)


    /**
     * This uses setValue, which LiveData allows only on the main thread, so the view model must be
     * created there.
     */
    init {
        newTransactionId()
    }

    /**
     * A null number gives empty LiveData and sends no request; otherwise the transaction is
     * fetched by its number.
     */
    fun switchInvoiceLiveData(invoiceNo: String?): LiveData<ApiResponse2<InvoiceOrder>> = if (invoiceNo == null) {
        EmptyLiveData.empty()
    } else transactionRepository.getTransactionByNo(invoiceNo)

    /** The direct-QR invoice of a number (PaymentActivity2 reads it as the invoice). */
    fun switchAccountLiveData(invoiceNo: String?): LiveData<ApiResponse2<InvoiceOrder>> =
        if (invoiceNo == null) {
            EmptyLiveData.empty()
        } else transactionRepository.getTransactionStatus(invoiceNo)

    val accounts: LiveData<List<WalletAccount>>
        @JvmName("accountsLiveData") get() = accountRepository.walletAccounts

    /** The same accounts, in the function form some screens call. */
    fun getAccounts(): LiveData<List<WalletAccount>> = accounts

    /** The user's linked OneKlik accounts. */
    fun getTransactionHistory(): LiveData<ApiResponse2<List<ResAccountOneClick>>> =
        object : NetworkOnlyResource<List<ResAccountOneClick>, List<ResAccountOneClick>>(AppExecutors.instance) {
            // Both type parameters are the same list type, so no convert override is needed here,
            // unlike in paidStatus.
            override fun createCall(): LiveData<ApiResponse<List<ResAccountOneClick>>> =
                accountRepository.accountApi.getOneklikInquiry()
        }.result

    val repository: TransactionRepository get() = transactionRepository

    /**
     * This must run on the main thread because it uses setValue. Each call re-runs the switchMap
     * in getInvoice and getDirectQrInvoice, starting a new lookup for their observers.
     */
    fun setTransactionNo(transactionNo: String) {
        requestIdData.value = transactionNo
    }

    /** The invoice of the number set by setTransactionNo. */
    fun getInvoice(): LiveData<ApiResponse2<InvoiceOrder>> =
        Transformations.switchMap(requestIdData) { switchInvoiceLiveData(it) }

    /** The direct-QR invoice of the number set by setTransactionNo. */
    fun getDirectQrInvoice(): LiveData<ApiResponse2<InvoiceOrder>> =
        Transformations.switchMap(requestIdData) {
            // A null number maps to empty LiveData rather than a status request.
            if (it == null) EmptyLiveData.empty() else transactionRepository.getTransactionStatus(it)
        }

    /** Pays the invoice from a wallet account; see payWithAccount. */
    fun payInvoice(pin: String, account: Account, invoice: InvoiceOrder, storeInfo: StoreInfo?): LiveData<ApiResponse2<Boolean>> =
        payWithAccount(pin, account, invoice, storeInfo)

    /** Status of an e-money (ShopeePay / LinkAja) payment. */
    fun getDetailTransaction(transactionNo: String): LiveData<ApiResponse2<ResInvoice>> =
        request { transactionRepository.transactionService.getEmoneyStatus(transactionNo) }

    /**
     * Posts the QRIS body and wraps the answer through the request helper.
     */
    fun getQrisPayment(reqPaymentQRIS: ReqPaymentQRIS): LiveData<ApiResponse2<ResPayment>> =
        request { transactionRepository.transactionService.postPaymentQris(reqPaymentQRIS) }

    /**
     * Adapts any service call that returns ApiResponse into the ApiResponse2 form, using a one-off
     * NetworkOnlyResource. call runs only when the resource invokes createCall.
     */
    private fun <T> request(call: () -> LiveData<ApiResponse<T>>): LiveData<ApiResponse2<T>> =
        object : NetworkOnlyResource<T, T>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<T>> = call()
        }.result

    fun newTransactionId() {
        transactionIdData.value = UUID.randomUUID().toString()
    }

    /**
     * Builds one wallet-style body from the invoice's transactionType and the account's class,
     * then hands it to getWalletPayment. DIRECT_INVOICE and QR_CASHIER accept wallets only; ORDER,
     * WEB_ORDER and QR_DYNAMIC accept wallets and cards. Any other pair, or an unlisted type,
     * gives empty LiveData and sends nothing. additionalData is sent only for QR_DYNAMIC and
     * QR_CASHIER.
     */
    fun payWithAccount(
        pin: String,
        account: Account,
        invoice: InvoiceOrder,
        storeInfo: StoreInfo?,
        additionalData: String = ""
    ): LiveData<ApiResponse2<Boolean>> {
        // with(invoice) makes unqualified names such as merchantId and totalAmount refer to the
        // invoice's fields.
        val request = with(invoice) {
            when (transactionType) {
                OrderType.DIRECT_INVOICE.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentDirectInvoiceWallet(
                            pin = pin,
                            merchantTransactionNumber = merchantTransactionNumber,
                            merchantId = merchantId
                        )
                        else -> null
                    }
                }
                // Wallets and cards send the same ReqPaymentOrderWallet, which getWalletPayment
                // routes to postPaymentSettings.
                OrderType.ORDER.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentOrderWallet(pin, merchantTransactionNumber, merchantId)
                        is CreditCardAccount -> ReqPaymentOrderWallet(pin, merchantTransactionNumber, merchantId)
                        else -> null
                    }
                }
                // The user's phone comes from the session, not from the invoice.
                OrderType.WEB_ORDER.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentWebOrderWallet(
                            pin = pin,
                            merchantTransactionNumber = merchantTransactionNumber,
                            merchantId = merchantId,
                            totalAmount = totalAmount,
                            userPhone = SessionManager.instance.noHp
                        )
                        is CreditCardAccount -> {
                            // A card on a web order is sent as a ReqPaymentDynamicWallet, not as a
                            // web-order body.
                            ReqPaymentDynamicWallet(
                                pin = pin,
                                merchantTransactionNumber = merchantTransactionNumber,
                                merchantId = merchantId,
                                totalAmount = totalAmount,
                                userPhone = SessionManager.instance.noHp
                            )
                        }
                        else -> null
                    }
                }
                // Wallets and cards build the same body. The positional arguments follow the order
                // of the named ones above, with additionalData last.
                OrderType.QR_DYNAMIC.type -> {
                    when (account) {
                        is WalletAccount -> {
                            ReqPaymentDynamicWallet(
                                pin, merchantTransactionNumber,
                                merchantId, totalAmount, SessionManager.instance.noHp,additionalData
                            )
                        }
                        is CreditCardAccount -> {
                            ReqPaymentDynamicWallet(
                                pin, merchantTransactionNumber,
                                merchantId, totalAmount, SessionManager.instance.noHp,additionalData
                            )
                        }
                        else -> null
                    }
                }
                // storeInfo?.id is null when no store info is passed. storeId, storeName and
                // merchantName come from the invoice.
                OrderType.QR_CASHIER.type -> {
                    when (account) {
                        is WalletAccount -> {
                            WalletCashierRequest(
                                pin, merchantId,
                                storeId, totalAmount, storeInfo?.id, storeName, merchantName,additionalData
                            )
                        }
                        else -> null
                    }
                }
                else -> null
            }
        }
        // Whether a non-null body is actually sent depends on the type dispatch in
        // getWalletPayment.
        return if (request == null) EmptyLiveData.empty() else {
            getWalletPayment(request)
        }
    }

    /**
     * Builds a card request from the invoice's transactionType and sends it with
     * transactionRepository.getPayment. Only a CreditCardAccount is accepted; any other account or
     * type gives empty LiveData. The token and security code come from the account; the number,
     * expiry and name come from the parameters. cardType is the name CardValidator detects from
     * the number, and tokenisasi goes unchanged into cardTokenUse.
     */
    fun payWithCard(
        pin: String,
        cardName: String,
        cardNumber: String,
        expYear: String,
        expMonth: String,
        tokenisasi: String,
        account: Account,
        invoice: InvoiceOrder,
        storeInfo: StoreInfo?
    ): LiveData<ApiResponse2<CcRedirectUrl>> {
        val request = with(invoice) {
            when (transactionType) {
                // Direct invoices send no user phone.
                OrderType.DIRECT_INVOICE.type -> {
                    when (account) {
                        is CreditCardAccount -> PaymentCcRequest(
                            pin = pin,
                            merchantId = merchantId,
                            storeId = storeId,
                            totalAmount = totalAmount,
                            userAccount = storeInfo?.id,
                            storeName = storeName,
                            merchantName = merchantName,
                            transactionType = OrderType.DIRECT_INVOICE.type,
                            cardToken = account.verifyCode,
                            cardSecurityCode = account.cvv,
                            cardTokenUse = tokenisasi,
                            merchantTransactionNumber = merchantTransactionNumber,
                            userPhone = null,
                            cardNo = cardNumber,
                            cardExpiryYear = expYear,
                            cardExpiryMonth = expMonth,
                            cardType = CardValidator.detect(cardNumber).name,
                            cardName = cardName
                        )

                        else -> null
                    }
                }
                // ORDER, WEB_ORDER and QR_DYNAMIC differ only in the transactionType they send.
                // All of them include the session phone.
                OrderType.ORDER.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                totalAmount = totalAmount,
                                userAccount = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.ORDER.type,
                                cardToken = account.verifyCode,
                                cardSecurityCode = account.cvv,
                                cardTokenUse = tokenisasi,
                                merchantTransactionNumber = merchantTransactionNumber,
                                userPhone = SessionManager.instance.noHp,
                                cardNo = cardNumber,
                                cardExpiryYear = expYear,
                                cardExpiryMonth = expMonth,
                                cardType = CardValidator.detect(cardNumber).name,
                                cardName = cardName
                            )
                        }

                        else -> null
                    }
                }
                OrderType.WEB_ORDER.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                totalAmount = totalAmount,
                                userAccount = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.WEB_ORDER.type,
                                cardToken = account.verifyCode,
                                cardSecurityCode = account.cvv,
                                cardTokenUse =  tokenisasi,
                                merchantTransactionNumber = merchantTransactionNumber,
                                userPhone = SessionManager.instance.noHp,
                                cardNo = cardNumber,
                                cardExpiryYear = expYear,
                                cardExpiryMonth = expMonth,
                                cardType = CardValidator.detect(cardNumber).name,
                                cardName = cardName
                            )
                        }

                        else -> null
                    }
                }
                OrderType.QR_DYNAMIC.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                totalAmount = totalAmount,
                                userAccount = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.QR_DYNAMIC.type,
                                cardToken = account.verifyCode,
                                cardSecurityCode = account.cvv,
                                cardTokenUse =  tokenisasi,
                                merchantTransactionNumber = merchantTransactionNumber,
                                userPhone = SessionManager.instance.noHp,
                                cardNo = cardNumber,
                                cardExpiryYear = expYear,
                                cardExpiryMonth = expMonth,
                                cardType = CardValidator.detect(cardNumber).name,
                                cardName = cardName
                            )
                        }

                        else -> null
                    }
                }
                // The cashier case sends neither a merchant transaction number nor a phone.
                OrderType.QR_CASHIER.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                totalAmount = totalAmount,
                                userAccount = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.QR_CASHIER.type,
                                cardToken = account.verifyCode,
                                cardSecurityCode = account.cvv,
                                cardTokenUse =  tokenisasi,
                                merchantTransactionNumber = null,
                                userPhone = null,
                                cardNo = cardNumber,
                                cardExpiryYear = expYear,
                                cardExpiryMonth = expMonth,
                                cardType = CardValidator.detect(cardNumber).name,
                                cardName = cardName
                            )
                        }
                        else -> null
                    }
                }
                // Membership payments are sent with transactionType ORDER, not their own type.
                OrderType.MERMBERSHIP_PAYMENT.type ->{
                    when(account){
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                totalAmount = totalAmount,
                                userAccount = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.ORDER.type,
                                cardToken = account.verifyCode,
                                cardSecurityCode = account.cvv,
                                cardTokenUse =  tokenisasi,
                                merchantTransactionNumber = merchantTransactionNumber,
                                userPhone = SessionManager.instance.noHp,
                                cardNo = cardNumber,
                                cardExpiryYear = expYear,
                                cardExpiryMonth = expMonth,
                                cardType = CardValidator.detect(cardNumber).name,
                                cardName = cardName
                            )
                        }
                        else -> null
                    }
                }
                else -> null
            }
        }
        return if (request == null) EmptyLiveData.empty() else transactionRepository.getPayment(
            request
        )
    }

    /**
     * Fetches membership payment data for the id through getMembershipPaymentMethods.
     */
    fun getTransactionStatus(id: String): LiveData<ApiResponse2<PaymentMembership>> {
        return request { transactionRepository.transactionService.getMembershipPaymentMethods(id) }
    }

    /**
     * Pairs the transaction id with the user account in a ReqCheckPaymentTokTok for the status
     * check.
     */
    fun getTransactionDetail(transactionId: String, userAccount: String): LiveData<ApiResponse2<ResPayment>> =
        request { transactionRepository.transactionService.checkTrxStatus(ReqCheckPaymentTokTok(transactionId, userAccount)) }

    /**
     * Dispatches on the request's runtime class, and the first matching branch wins. Any class
     * implementing PaymentMethodRequest goes to getPaymentStatus. An unlisted class gives empty
     * LiveData and sends nothing.
     */
    private fun getWalletPayment(request: Any): LiveData<ApiResponse2<Boolean>> {
        val api = transactionRepository.transactionService
        return when (request) {
            is PaymentMethodRequest -> transactionRepository.getPaymentStatus(request)
            // These two requests are not PaymentMethodRequests; the same paid check is made here.
            is ReqPaymentOrderWallet -> paidStatus { api.postPaymentSettings(request) }
            is WalletCashierRequest -> paidStatus { api.postPaymentSimple(request) }
            else -> EmptyLiveData.empty()
        }
    }

    /** True when the payment answer's status is PAID (as PaymentStatusResource reports it). */
    private fun paidStatus(call: () -> LiveData<ApiResponse<ResPayment>>): LiveData<ApiResponse2<Boolean>> =
        object : NetworkOnlyResource<Boolean, ResPayment>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<ResPayment>> = call()
            // The cast assumes the wrapped body is a ResPayment. Any status other than PAID's
            // gives false.
            override fun convert(data: Any): Boolean = (data as ResPayment).status == PaymentStatus.PAID.status
        }.result

    /** A QR cashier payment of the invoice (pay-later at the store). */
    fun payQrCashier(payment: QrCashierPayment): LiveData<ApiResponse2<ResPayment>> =
        request { transactionRepository.transactionService.postPaymentOrder(payment) }

    /** Removes a saved card from the account. */
    fun deleteCard(ccAccountId: String): LiveData<ApiResponse2<String>> =
        request { accountRepository.accountApi.deleteCreditCard(ccAccountId) }

    /** Unlinks a OneKlik account. */
    fun deleteOneKlik(xcoId: String): LiveData<ApiResponse2<OneklikDeleteResponse>> =
        request { transactionRepository.transactionService.deleteOneklikPayment(xcoId) }

    /** The names PaymentDialog reads these lists and the OneKlik top-up by. */
    fun getOneKlikAccounts(): LiveData<ApiResponse2<List<ResAccountOneClick>>> = getTransactionHistory()

    fun list(): LiveData<ApiResponse2<List<CreditCardAccount>>> = getPaymentMethods()

    fun getActiveFeature(): LiveData<ApiResponse2<List<ActiveFeature>>> = getAccountList()

    /**
     * Follows the same device-info path as topUp, through getTopUpWithDeviceInfo.
     */
    fun topUpWithDeviceInfo(reqTopUpOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse2<OneKlikTransaction>> =
        getTopUpWithDeviceInfo(reqTopUpOneKlik)

    /** Sends a prepared global payment request (GlobalPaymentDialog). */
    fun submit(reqGlobalPayment: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment>> = requestGlobalPayment(reqGlobalPayment)

    /**
     * Posts the prepared request through postPaymentByTransfer.
     */
    fun requestGlobalPayment(reqGlobalPayment: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment>> {
        return request { transactionRepository.transactionService.postPaymentByTransfer(reqGlobalPayment) }
    }

    /**
     * Returns the repository's activeFeatures LiveData unchanged.
     */
    fun getAccountList(): LiveData<ApiResponse2<List<ActiveFeature>>> {
        return accountRepository.activeFeatures
    }

    /**
     * Creates a new CardSyncResource on each call, so each caller gets its own LiveData.
     */
    fun getPaymentMethods(): LiveData<ApiResponse2<List<CreditCardAccount>>> {
        return CardSyncResource(accountRepository, accountRepository.appExecutors).result
    }

    /**
     * Writes "<device mode>||<OS info>" into the caller's request object before sending, so the
     * passed object is changed. For example, mode A and OS info B give "A||B".
     */
    fun topUp(reqTopUpOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse2<OneKlikTransaction>> {
        val deviceInfo =
            "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        reqTopUpOneKlik.deviceInfo = deviceInfo
        return transactionRepository.getTopUp(reqTopUpOneKlik)
    }

    /**
     * Does the same as topUp: stamps the same device info onto the request and sends it.
     */
    fun getTopUpWithDeviceInfo(reqTopUpOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse2<OneKlikTransaction>> {
        val deviceInfo =
            "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        reqTopUpOneKlik.deviceInfo = deviceInfo
        return transactionRepository.getTopUp(reqTopUpOneKlik)
    }
}
