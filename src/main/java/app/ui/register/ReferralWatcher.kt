/*
 * Checks a referral code after typing pauses. Each edit schedules a check one second later. Codes
 * of eight or more characters are looked up through ProfileResource, and the field error is set
 * from the result. Shorter input is judged locally: an empty field is accepted, anything else is
 * marked invalid.
 */
package app.ui.register

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import app.ewallet.repository.ProfileResource
import app.net.model.ApiResponse2
import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import net.velrolia.ewallet.R
import timber.log.Timber

class ReferralWatcher(private val fragment: RegisterFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(text: Editable?) {
        // Each edit posts its own delayed check. The view null check skips checks that fire after
        // the fragment's view is gone, where requireView would throw.
        Handler().postDelayed({ if (fragment.view != null) this.checkReferralCode(text, fragment) }, 1000)
    }

    private fun checkReferralCode(text: Editable?, fragment: RegisterFragment) {
        // For example, "ABCDEFGH" (8 characters) goes to the server, while "ABCDEFG" (7
        // characters) falls to the else branch and gets the invalid error.
        if (text.toString().length > 7) {
            fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilReferralCode).error =
                    null
            // The code is read again from etReferralCode and trimmed, not taken from the captured
            // Editable.
            val reffNumber = fragment.requireView()
                    .findViewById<TextInputEditText>(ViewIds.etReferralCode)
                    .text.toString().trim()
            val repository = fragment.viewModel.walletRepository
            // Observing with viewLifecycleOwner stops updates once the view is destroyed.
            ProfileResource(repository, reffNumber, repository.appExecutors).result
                    .observe(fragment.viewLifecycleOwner, Observer { response ->
                        when (response?.status) {
                            ApiResponse2.Status2.ERROR -> Timber.d("cek gagal " + response?.data)
                            // A successful lookup with null data counts as an unknown code.
                            // Non-null data clears the error.
                            ApiResponse2.Status2.SUCCESS -> if (response?.data == null)
                                fragment.requireView()
                                        .findViewById<TextInputLayout>(ViewIds.tilReferralCode)
                                        .error = fragment.getString(R.string.invalid_referral_code)
                            else
                                fragment.requireView()
                                        .findViewById<TextInputLayout>(ViewIds.tilReferralCode)
                                        .error = null
                            ApiResponse2.Status2.LOADING -> {
                            }
                            else -> {}
                        }
                    })
        } else text.toString().isEmpty().let {
            // A cleared field is treated as having no referral code, so no error is shown.
            if (it) fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilReferralCode).error = null
            else fragment.requireView().findViewById<TextInputLayout>(ViewIds.tilReferralCode)
                    .error = fragment.getString(R.string.invalid_referral_code)
        }
    }
}
