/*
 * Starts a card payment for the invoice in DetailInvoiceOrderActivity3 and reacts to each status
 * the view model reports. invoke sends the token type and card account with the activity's order,
 * store, promos and shipping address; the string it is given is not used. handleResult then shows
 * the paid dialog, shows an error dialog, or opens CCPaymentActivity with the returned redirect.
 */
package app.invoice.payment

import app.model.Account
import app.net.model.ApiResponse2
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard
import app.util.showDialogWithDefaults
import app.ui.dialog.PaymentSuccessDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity3
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity

class CardPaymentHandler(
    private val activity: DetailInvoiceOrderActivity3,
    private val tokenType: String,
    private val cardInfo: Account
) : (String) -> Unit {

    override fun invoke(it: String) {
        // The five leading arguments are sent as empty strings; only tokenType and cardInfo come
        // from this handler.
        activity._vm.buildCardPayment(
            "",
            "",
            "",
            "",
            "",
            tokenType,
            cardInfo,
            activity.invoiceOrder,
            activity.storeInfo,
            activity.selectedPromos,
            activity.shippingAddress
        ).observe(activity) {
            activity.handleResult(tokenType, it)
        }
    }

    companion object {
        private fun DetailInvoiceOrderActivity3.handleResult(
            tokenisasi: String,
            k: ApiResponse2<*>?
        ) {
            // A null response or an unlisted status does nothing in either when block.
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showState("success")
                    // With "USETOKEN", only a "PAID" status shows the success dialog; any other
                    // status, or a null result, shows the failure dialog.
                    if (tokenisasi == "USETOKEN") {
                        val result = k?.data as CcRedirectUrl?
                        if (result?.status == "PAID") {
                            val merchantName = invoiceOrder.merchantName
                            // Orders that need shipping name the store in the dialog; all others
                            // name the merchant.
                            val outletName = if (shippingRequired) {
                                invoiceOrder.storeName
                            } else {
                                merchantName
                            }
                            PaymentSuccessDialog2.showDialog(
                                paymentMethod = "Credit/Debit Card",
                                merchant = outletName,
                                total = totalAmount,
                                fm = supportFragmentManager,
                            ) {
                                // Once the dialog runs its callback, MainActivity is launched.
                                MainActivity.launch(this)
                            }
                        } else {
                            showDialogWithDefaults(
                                title = getString(R.string.lbl_something_wrong),
                                message = "transactions using your credit card failed to process"
                            )
                        }
                    } else {
                        // Without "USETOKEN", a null result opens nothing. Otherwise
                        // CCPaymentActivity gets the URL plus only the token and security code,
                        // with the other card fields left blank.
                        val result = (k?.data as CcRedirectUrl?)
                        if (result != null) {
                            CCPaymentActivity.startFromActivity(
                                this,
                                redirectUrl = result.redirectURL,
                                redirectData = ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                    cardToken = result.redirectData?.cardToken,
                                    cardNo = "",
                                    cardExpiryYear = "",
                                    cardExpiryMonth = "",
                                    cardType = "",
                                    cardSecurityCode = result.redirectData?.cardSecurityCode
                                )
                            )
                        }
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    showState("loading")
                }
                ApiResponse2.Status2.ERROR -> {
                    // An error ends the loading state the same way success does; the message
                    // dialog follows in the second when.
                    showState("success")
                }
                else -> {}
            }
            when (k?.status) {
                ApiResponse2.Status2.ERROR -> showDialogWithDefaults(
                    title = getString(R.string.lbl_opps_sorry),
                    message = k?.message ?: ""
                )
                else -> {}
            }
        }
    }
}
