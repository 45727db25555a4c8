/*
 * Builds a card-registration payment request from the entered card fields and returns the result
 * LiveData of a CreditCardPaymentResource that runs it. The view model owns one
 * TransactionRepository, and that repository's executors also drive the resource.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.payment.support.CardValidator
import app.util.getCardType
import app.model.types.OrderType
import app.net.model.ApiResponse2
import app.network.request.CreditCardPaymentRequest
import app.model.response.ResPaymentCreditCard
import app.ewallet.repository.CreditCardPaymentResource
import app.ewallet.repository.TransactionRepository
import app.core.AppExecutors

class AddCardViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: TransactionRepository =
        TransactionRepository(application, AppExecutors.getInstance())

    /**
     * Each call creates a new resource, so observers must subscribe to the LiveData returned by
     * that call to see its outcome.
     */
    fun registerCard(
        cardName: String,
        cardNo: String,
        cardExpiryYear: String,
        cardExpiryMonth: String,
        cvv: String
    ): LiveData<ApiResponse2<ResPaymentCreditCard?>> {
        // Card registration goes through the payment insert endpoint as CREDIT_CARD_REGISTRATION,
        // with the amount fixed at 100.0.
        return CreditCardPaymentResource(repository,
            CreditCardPaymentRequest(cardName, 100.0, OrderType.CREDIT_CARD_REGISTRATION, cardNo, cardExpiryYear, cardExpiryMonth, cvv, CardValidator.detect(cardNo).name).apply {
                // cardModel is filled after construction from the same card number that
                // CardValidator.detect already classified for the constructor's last argument.
                cardModel = getCardType(this.cardNo)
            }, repository.appExecutors
        ).result
    }
}
