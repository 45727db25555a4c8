/*
 * Shows full-screen terms for fingerprint use, read from an HTML asset. The user can continue only
 * after ticking a checkbox, which is enabled once the text has been scrolled to its end. A scroll
 * listener, plus one check posted after layout, keeps the checkbox's enabled state in line with
 * the scroll position. onConfirm runs when Next is pressed with the box ticked, just before the
 * dialog dismisses. onDismiss runs only on cancellation, not on that dismissal.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.util.ViewIds
import java.io.BufferedReader
import java.io.InputStreamReader
import net.velrolia.ewallet.R

class TermsFingerprintDialog : DialogFragment() {
    var onConfirm: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_term_fingerprint, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.apply {
            // If opening or reading the asset fails, the error is printed, the terms view keeps
            // its layout text, and the scroll and button setup below still runs.
            try {
                val inputStream = assets.open("terms_fingerprint.html")
                val bufferReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var line = bufferReader.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferReader.readLine()
                }
                bufferReader.close()
                val html = stringBuilder.toString()
                requireView().findViewById<AppCompatTextView>(ViewIds.vTermCond).text =
                    Html.fromHtml(html)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().run {
            // Starts disabled; onScrollChanged decides from then on.
            findViewById<CheckBox>(ViewIds.vCheckTerm).isEnabled = false
            findViewById<ScrollView>(ViewIds.vScrollTerm).viewTreeObserver
                .addOnScrollChangedListener {
                    onScrollChanged()
                }
            // The posted check runs after layout, so terms short enough to fit without scrolling
            // enable the checkbox without any scroll event.
            findViewById<ScrollView>(ViewIds.vScrollTerm).post { onScrollChanged() }
            findViewById<AppCompatButton>(ViewIds.vBtnNext).setOnClickListener {
                onNextClick(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Only cancellation, such as a back press or an outside tap, reports onDismiss; the dismiss
     * after a confirmed Next does not pass through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismiss?.invoke()
    }

    // The checkbox is only enabled once the terms have been scrolled to the end.
    private fun onScrollChanged() {
        // A failure here, for instance requireView with no view present, is dropped and the
        // checkbox keeps its previous state.
        try {
            requireView().run {
                val scrollView = findViewById<ScrollView>(ViewIds.vScrollTerm)
                val view = scrollView.getChildAt(0)

                (view.bottom <= (scrollView.height + scrollView.scrollY)).run {
                    if (this) {
                        findViewById<CheckBox>(ViewIds.vCheckTerm).isEnabled = true
                    } else {
                        findViewById<CheckBox>(ViewIds.vCheckTerm).isEnabled = false
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun onNextClick(v: View) {
        requireView().run {
            findViewById<CheckBox>(ViewIds.vCheckTerm).run {
                if (isChecked) {
                    onConfirm?.invoke()
                    this@TermsFingerprintDialog.dismiss()
                } else {
                    // An unchecked box shows the prompt both as its label and as an error on the
                    // checkbox, and the dialog stays open.
                    text = getString(R.string.info_please_accept_tos_fp)
                    error = getString(R.string.info_please_accept_tos_fp)
                }
            }
        }
    }
}
