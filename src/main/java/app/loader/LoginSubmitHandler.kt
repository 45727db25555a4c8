/*
 * Given a captcha response, reads the phone and password fields from the fragment's view and
 * passes all three, with the result callback, to the fragment's login request.
 */
package app.loader

import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText

class LoginSubmitHandler(
    private val fragment: LoginPhonePasswordFragment,
    private val onResult: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(captchaResponse: String) {
        val phone = fragment.view!!.findViewById<TextInputEditText>(ViewIds.vIPhone).text.toString()
        val password = fragment.view!!.findViewById<TextInputEditText>(ViewIds.vIPassword).text.toString()

        fragment.requestLogin(phone, password, captchaResponse, onResult)
    }
}
