/*
 * Shows a full-screen dialog that POSTs a parameter string to a payment URL in a WebView, then
 * runs a caller-supplied callback when the page reports a result through a JavaScript bridge.
 * showEmoneyDialog puts url and param into the arguments bundle and sets the callback.
 * onCreateView copies the arguments into fields. onActivityCreated runs after the view exists, so
 * it can build the WebView, add it to the frame and post the request. PaymentWebViewClient keeps
 * the progress and title views current, and PaymentJsBridge hands results back.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.saveActivityResult
import net.velrolia.ewallet.R
import timber.log.Timber

class EmoneyPaymentDialog : DialogFragment() {

    var url = ""
    var param = ""
    /**
     * The callback is set directly rather than through arguments, so it is null in a fragment
     * recreated from saved state, and then no result is delivered.
     */
    var callback: (() -> Unit)? = null

    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        webView = WebView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            webViewClient = PaymentWebViewClient(this@EmoneyPaymentDialog)
        }
        val frame = requireView().findViewById<FrameLayout>(R.id.vFrameLayout)
        frame.addView(webView)
        webView.visibility = View.VISIBLE
        // The param string becomes the POST body as UTF-8 bytes, which is Kotlin's default for
        // toByteArray.
        webView.postUrl(url, param.toByteArray())

        webView.addJavascriptInterface(PaymentJsBridge(requireContext()), "Bayarind")
        saveActivityResult(
            "activityResult", url
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style must be set in onCreate, before the dialog is built later in the
        // lifecycle.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_emoney_payment, container, false)

        // get arguments
        arguments?.run {
            // The cast to String throws if a key is missing, so the dialog must be created with
            // both url and param, as showEmoneyDialog does.
            url = getString("url") as String
            param = getString("param") as String
        }

        // setup view
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    override fun onStart() {
        super.onStart()

        // Set height & width
        val dialog = dialog ?: return
        // This runs after super.onStart, which shows the dialog, so the window exists;
        // MATCH_PARENT in both dimensions makes it fill the screen.
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    inner class PaymentJsBridge(context: Context) {
        /**
         * Page script can call only methods with this annotation, and such calls arrive on a
         * WebView worker thread rather than the main thread.
         */
        @JavascriptInterface
        fun paymentResponse(
            status: String, rc: String, invoiceId: String, message: String
        ) {
            // The payment result is logged here and the caller's callback is run on the UI thread.
            Timber.e(status + "==" + rc + "==" + invoiceId + "==" + message)
            webView.post { callback?.invoke() }
        }
    }

    companion object {
        fun showEmoneyDialog(url: String, param: String, fm: FragmentManager, callback: () -> Unit) {
            val login = EmoneyPaymentDialog()
            val args = Bundle()
            args.putString("url", url)
            args.putString("param", param)
            login.arguments = args
            login.callback = callback
            // The tag lets the FragmentManager find the dialog by name, but calling this twice
            // still shows two separate dialogs.
            login.show(fm, "EMONEY_DIALOG")
        }
    }

}
