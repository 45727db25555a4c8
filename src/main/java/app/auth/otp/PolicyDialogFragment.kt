/*
 * Shows the policy page in a full-screen dialog with a WebView, and closes it from the toolbar's
 * navigation button. onCreate applies the full-screen style. onActivityCreated reads the bundled
 * policy asset into a string, then loads the page into the WebView and turns on JavaScript, DOM
 * storage and automatic image loading.
 */
package app.auth.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.ui.register.SignupViewModel
import java.io.BufferedReader
import java.io.InputStreamReader
import net.velrolia.ewallet.R

class PolicyDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity)?.let {
            ViewModelProviders.of(it).get(SignupViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_register_terms, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is built, which is why it sits in
        // onCreate rather than in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.run {
            try {
                val reader = BufferedReader(InputStreamReader(assets.open("policy.html")))

                // StringBuilder to store the content of the file
                val html = StringBuilder()
                // readLine strips line terminators, so lines "<p>a" and "b</p>" are appended as
                // "<p>ab</p>" with no newline between them.
                var line = reader.readLine()
                while (line != null) {
                    html.append(line)
                    line = reader.readLine()
                }
                reader.close()
                val htmlStr = html.toString()

                // The policy page itself is loaded from the server, not from the asset read above
                requireView().findViewById<WebView>(R.id.vWebView)
                    .loadUrl("https://staging.policy-host.example:2512/public/policy")
                requireView().findViewById<WebView>(R.id.vWebView).settings.javaScriptEnabled = true
                requireView().findViewById<WebView>(R.id.vWebView).settings.domStorageEnabled = true
                requireView().findViewById<WebView>(R.id.vWebView).settings.loadsImagesAutomatically = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This sits outside the try block, so the dialog can still be closed even when loading the
        // page failed.
        requireView()
            .findViewById<Toolbar>(R.id.vToolbar)
            .setNavigationOnClickListener { onCloseClick(it) }
    }


    private fun onCloseClick(it: View?) {
        dismiss()
    }

}
