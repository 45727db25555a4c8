/*
 * Handles the add-card form in AddCardDialogFragment. invoke validates the form, reads the card
 * fields and registers the card through the view model. It then sends each emitted ApiResponse2 to
 * onCardResult. onCardResult turns the loading indicator on or off, shows the error toast, and
 * passes a finished card back to the fragment.
 */
package app.ui.dialog

import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.ResPaymentCreditCard
import es.dmoral.toasty.Toasty
import timber.log.Timber

class CardSubmitAction(
    private val fragment: AddCardDialogFragment
) : Function0<Unit> {

    companion object {
        fun onCardResult(
            fragment: AddCardDialogFragment,
            response: ApiResponse2<*>?
        ) {
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    fragment.setLoading(false)

                    // The null-safe cast gives null, not an exception, when data is null.
                    val card = response?.data as ResPaymentCreditCard?

                    if (card?.insertStatus?.startsWith("00") == true) {
                        if (!card?.redirectURL.isNullOrEmpty() && card?.redirectData != null) {
                            fragment.onCardSelected?.invoke(card)
                            fragment.dismiss()
                        }
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    fragment.setLoading(true)
                }
                ApiResponse2.Status2.ERROR -> {
                    fragment.setLoading(false)
                    Toasty.error(
                        fragment.requireContext(),
                        response?.message,
                        Toast.LENGTH_SHORT,
                        true
                    )
                        .show()
                    Timber.d("ERROR ${response?.message}")
                }
                // A null response or null status does nothing.
                null -> Unit
            }
        }
    }

    override fun invoke() {
        if (fragment.validateForm(true)) {
            // Dashes and surrounding spaces are removed, so "4111-1111-1111-1111" becomes
            // "4111111111111111".
            val number = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vNumber).text.toString().trim().replace("-", "")
            val name = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vName).text.toString()
            // A two-digit year such as "27" becomes "2027".
            val year = "20${fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vYear).text}"
            val month = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vMonth).text.toString()
            val cvv = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vCvv).text.toString()
            // The fragment is the lifecycle owner, so the observer stops with it; each submit adds
            // a new observer.
            fragment.viewModel.registerCard(name, number, year, month, cvv)
                .observe(fragment, Observer {
                    CardSubmitAction.onCardResult(fragment,it)
                })
        }
    }
}
