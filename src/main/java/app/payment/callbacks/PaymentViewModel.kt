package app.payment.callbacks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

/**
 * Builds payment requests from the invoice's transactionType and the account kind. Unsupported
 * combinations give EmptyLiveData.empty() and the repository is never called.
 */
class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    var requestIdData = MutableLiveData<String>()
    val transactionRepository = TransactionRepository(application, AppExecutors.instance)
    var transactionIdData = MutableLiveData<String>()
    val accountRepository = AppRepository(application, AppExecutors.instance)


    /**
     * A transaction id exists from construction. setValue must run on the main thread, so this
     * ViewModel must be created there.
     */
    init {
        newTransactionId()
    }

    /**
     * A null invoice number skips the repository and returns EmptyLiveData.empty().
     */
    fun switchInvoiceLiveData(invoiceNo: String?): LiveData<InvoiceOrder?> = if (invoiceNo == null) {
        EmptyLiveData.empty()
    } else transactionRepository.getTransactionByNo(invoiceNo)

    fun switchAccountLiveData(invoiceNo: String?): LiveData<ApiResponse2<List<ResAccountOneClick>>> =
        if (invoiceNo == null) {
            EmptyLiveData.empty()
        } else transactionRepository.getOneClickAccounts(invoiceNo)

    /**
     * Each read calls loadHistoryList again. Keep one reference to observe rather than reading the
     * property repeatedly.
     */
    val accounts: LiveData<List<WalletAccount>>
        get() = accountRepository.loadHistoryList()

    val transactionHistory
        get() = accountRepository.transactionList

    /**
     * Replaces the current id with a fresh random UUID. This must run on the main thread because
     * it uses setValue.
     */
    fun newTransactionId() {
        transactionIdData.value = UUID.randomUUID().toString()
    }

    /**
     * Only the QR_DYNAMIC and QR_CASHIER requests carry additionalData. Other types ignore it.
     */
    fun payWithAccount(
        pin: String,
        account: Account,
        invoice: InvoiceOrder,
        storeInfo: StoreInfo?,
        additionalData: String = ""
    ): LiveData<ApiResponse2<Boolean>> {
        val request = with(invoice) {
            when (transactionType) {
                // Wallet only. A card account yields null and so an empty result.
                OrderType.DIRECT_INVOICE.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentDirectInvoiceWallet(
                            pin = pin,
                            invoiceId = merchantTransactionNumber,
                            merchantId = merchantId
                        )
                        else -> null
                    }
                }
                // Both account kinds build the same ReqPaymentOrderWallet, and no card details are
                // included.
                OrderType.ORDER.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentOrderWallet(pin, merchantTransactionNumber, merchantId)
                        is CreditCardAccount -> ReqPaymentOrderWallet(pin, merchantTransactionNumber, merchantId)
                        else -> null
                    }
                }
                // A wallet uses ReqPaymentWebOrderWallet. A card uses ReqPaymentDynamicWallet with
                // the same five fields, without additionalData.
                OrderType.WEB_ORDER.type -> {
                    when (account) {
                        is WalletAccount -> ReqPaymentWebOrderWallet(
                            pin = pin,
                            transactionNo = merchantTransactionNumber,
                            merchantId = merchantId,
                            amount = totalAmount,
                            senderPhoneNumber = SessionManager.instance.noHp
                        )
                        is CreditCardAccount -> {
                            ReqPaymentDynamicWallet(
                                pin = pin,
                                transactionNo = merchantTransactionNumber,
                                merchantId = merchantId,
                                amount = totalAmount,
                                senderPhoneNumber = SessionManager.instance.noHp
                            )
                        }
                        else -> null
                    }
                }
                // Wallet and card build identical requests. Positional order: pin, transaction
                // number, merchant, amount, sender phone, additionalData.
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
                // Wallet only. storeInfo?.id fills the employee slot and is null when storeInfo is
                // null. No transaction number is sent.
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
        // A null request means the type and account pair is unsupported.
        return if (request == null) EmptyLiveData.empty() else {
            getWalletPayment(request)
        }
    }

    /**
     * Only a CreditCardAccount yields a request. fingerKey and cvv come from the account, not the
     * arguments. zbType is the name of the brand detected from cardNumber.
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
                // Unlike ORDER, WEB_ORDER and QR_DYNAMIC, no sender phone number is sent here.
                OrderType.DIRECT_INVOICE.type -> {
                    when (account) {
                        is CreditCardAccount -> PaymentCcRequest(
                            pin = pin,
                            merchantId = merchantId,
                            storeId = storeId,
                            amount = totalAmount,
                            employeeId = storeInfo?.id,
                            storeName = storeName,
                            merchantName = merchantName,
                            transactionType = OrderType.DIRECT_INVOICE.type,
                            fingerKey = account.verifyCode,
                            cvv = account.cvv,
                            tokenisasi = tokenisasi,
                            invoice = merchantTransactionNumber,
                            senderPhoneNumber = null,
                            cardNumber = cardNumber,
                            expYear = expYear,
                            expMonth = expMonth,
                            zbType = CardValidator.detect(cardNumber).name,
                            cardHolderName = cardName
                        )

                        else -> null
                    }
                }
                OrderType.ORDER.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                amount = totalAmount,
                                employeeId = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.ORDER.type,
                                fingerKey = account.verifyCode,
                                cvv = account.cvv,
                                tokenisasi = tokenisasi,
                                invoice = merchantTransactionNumber,
                                senderPhoneNumber = SessionManager.instance.noHp,
                                cardNumber = cardNumber,
                                expYear = expYear,
                                expMonth = expMonth,
                                zbType = CardValidator.detect(cardNumber).name,
                                cardHolderName = cardName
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
                                amount = totalAmount,
                                employeeId = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.WEB_ORDER.type,
                                fingerKey = account.verifyCode,
                                cvv = account.cvv,
                                tokenisasi =  tokenisasi,
                                invoice = merchantTransactionNumber,
                                senderPhoneNumber = SessionManager.instance.noHp,
                                cardNumber = cardNumber,
                                expYear = expYear,
                                expMonth = expMonth,
                                zbType = CardValidator.detect(cardNumber).name,
                                cardHolderName = cardName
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
                                amount = totalAmount,
                                employeeId = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.QR_DYNAMIC.type,
                                fingerKey = account.verifyCode,
                                cvv = account.cvv,
                                tokenisasi =  tokenisasi,
                                invoice = merchantTransactionNumber,
                                senderPhoneNumber = SessionManager.instance.noHp,
                                cardNumber = cardNumber,
                                expYear = expYear,
                                expMonth = expMonth,
                                zbType = CardValidator.detect(cardNumber).name,
                                cardHolderName = cardName
                            )
                        }

                        else -> null
                    }
                }
                // Both invoice and senderPhoneNumber are null for cashier payments.
                OrderType.QR_CASHIER.type -> {
                    when (account) {
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                amount = totalAmount,
                                employeeId = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.QR_CASHIER.type,
                                fingerKey = account.verifyCode,
                                cvv = account.cvv,
                                tokenisasi =  tokenisasi,
                                invoice = null,
                                senderPhoneNumber = null,
                                cardNumber = cardNumber,
                                expYear = expYear,
                                expMonth = expMonth,
                                zbType = CardValidator.detect(cardNumber).name,
                                cardHolderName = cardName
                            )
                        }
                        else -> null
                    }
                }
                // Membership payments are sent with ORDER's transactionType, not their own.
                OrderType.MERMBERSHIP_PAYMENT.type ->{
                    when(account){
                        is CreditCardAccount -> {
                            PaymentCcRequest(
                                pin = pin,
                                merchantId = merchantId,
                                storeId = storeId,
                                amount = totalAmount,
                                employeeId = storeInfo?.id,
                                storeName = storeName,
                                merchantName = merchantName,
                                transactionType = OrderType.ORDER.type,
                                fingerKey = account.verifyCode,
                                cvv = account.cvv,
                                tokenisasi =  tokenisasi,
                                invoice = merchantTransactionNumber,
                                senderPhoneNumber = SessionManager.instance.noHp,
                                cardNumber = cardNumber,
                                expYear = expYear,
                                expMonth = expMonth,
                                zbType = CardValidator.detect(cardNumber).name,
                                cardHolderName = cardName
                            )
                        }
                        else -> null
                    }
                }
                else -> null
            }
        }
        // Card requests go to getPayment, not the wallet endpoint used by payWithAccount.
        return if (request == null) EmptyLiveData.empty() else transactionRepository.getPayment(
            request
        )
    }

    fun getTransactionStatus(id: String): LiveData<ApiResponse2<PaymentMembership>> {
        return transactionRepository.getTransactionStatus(id)
    }

    /**
     * Arguments go into ReqCheckPaymentTokTok in this order: transactionId, then userAccount.
     */
    fun getTransactionDetail(transactionId: String, userAccount: String): LiveData<ApiResponse2<ResPayment>> =
        transactionRepository.getTransactionDetails(ReqCheckPaymentTokTok(transactionId, userAccount))

    /**
     * Takes Any because each wallet flow builds a different request class.
     */
    private fun getWalletPayment(request: Any): LiveData<ApiResponse2<Boolean>> {
        return transactionRepository.getWalletPayment(request)
    }

    fun requestGlobalPayment(reqGlobalPayment: ReqGlobalPayment): LiveData<ApiResponse2<ResPayment>> {
        return transactionRepository.getOrderDetail(reqGlobalPayment)
    }

    fun getAccountList(): LiveData<ApiResponse2<List<ActiveFeature>>> {
        return accountRepository.transactionList2
    }

    fun getPaymentMethods(): LiveData<ApiResponse2<List<CreditCardAccount>>> {
        return accountRepository.cardSyncList
    }

    /**
     * Overwrites deviceInfo on the caller's object before sending. If the mode is "A" and the OS
     * info is "B", deviceInfo becomes "A||B".
     */
    fun topUp(reqTopUpOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse2<OneKlikTransaction>> {
        val deviceInfo =
            "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        reqTopUpOneKlik.deviceInfo = deviceInfo
        return transactionRepository.getTopUp(reqTopUpOneKlik)
    }

    /**
     * Same steps as topUp, so it also mutates the passed request.
     */
    fun getTopUpWithDeviceInfo(reqTopUpOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse2<OneKlikTransaction>> {
        val deviceInfo =
            "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        reqTopUpOneKlik.deviceInfo = deviceInfo
        return transactionRepository.getTopUp(reqTopUpOneKlik)
    }
}
