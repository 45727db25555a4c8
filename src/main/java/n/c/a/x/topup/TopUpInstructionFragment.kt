/*
 * Shows top-up instructions for several payment channels. Each channel is a collapsible section
 * with a code built from a fixed per-channel prefix and SessionManager.instance.noHp, and most
 * sections have a button that copies that code. onCreateView inflates the layout.
 * onActivityCreated then fills the code views, replaces placeholder tokens inside the instruction
 * texts, and finally wires the header clicks and copy buttons to the companion handlers, which
 * call back into toggleExpansion and copyToClipboard. One section's code comes from buildVaNumber,
 * and if that returns an empty string the whole section is hidden.
 */
package n.c.a.x.topup

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.util.ViewIds
import app.core.SessionManager
import app.util.setSingleClickListener
import net.cachapa.expandablelayout.ExpandableLayout
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import timber.log.Timber

/**
 * The fragment holds no fields of its own. All state lives in the inflated views and in
 * SessionManager.instance, so every handler looks its views up again through requireView().
 */
class TopUpInstructionFragment : Fragment() {

    /**
     * The handlers are private companion functions that receive the fragment as an argument. They
     * reach views only through requireView() on that argument, which throws IllegalStateException
     * if the fragment's view no longer exists.
     */
    companion object {
     /**
      * Appends noHp to vaCode and forces the result to exactly expectedLength characters; it
      * returns an empty string when that is not possible. A longer result is shortened only by
      * dropping trailing zero digits of vaCode; noHp itself is never cut. Worked case: vaCode
      * "756000" with a 12-character noHp gives 18 characters, diff 2 and endIndex 4. Positions 5
      * and 4 are both '0', so "7560" + noHp (16 characters) is returned.
      */
     private fun buildVaNumber(topUpInstructionFragment: TopUpInstructionFragment, vaCode: String, expectedLength: Int = 16): String {
         return try {
             val noHp = SessionManager.instance.noHp
             val newCode = vaCode + noHp
             // An exact fit is returned unchanged. A result shorter than expectedLength matches
             // neither branch and falls through to the empty string at the end of the try.
             if (newCode.length == expectedLength) return newCode
             else if (newCode.length > expectedLength) {
                 // The VA code may only be shortened when the digits cut from its end are all zeros
                 val diff = newCode.length - expectedLength
                 // endIndex is where the trimmed vaCode ends. It can be negative when noHp alone
                 // exceeds expectedLength; the loop then runs past index 0 and the out-of-range
                 // index throws, so the catch returns "".
                 val endIndex = vaCode.length - diff
                 var isAllZero = true
                 // Walks from the last character of vaCode back to endIndex. Any non-digit
                 // character makes toString().toInt() throw NumberFormatException, which also ends
                 // in the empty string.
                 for (i in vaCode.length - 1 downTo endIndex) {
                     if (vaCode[i].toString().toInt() != 0) {
                         isAllZero = false
                         break
                     }
                 }
                 // If any cut-off digit is nonzero, no trimmed code is built and control falls
                 // through to the empty-string result, so callers never get a number with
                 // significant prefix digits removed.
                 if (isAllZero) {
                     val newVaCode = vaCode.substring(0, endIndex)
                     val resolveVaCode = newVaCode + noHp
                     // Timber debug logs of the trimmed prefix and the final number. They have no
                     // effect on the returned value.
                     Timber.d("newVaCode: $newVaCode")
                     Timber.d("newVaNumber: $resolveVaCode")
                     return resolveVaCode
                 }
             }
             ""
         } catch (e: Exception) {
             // Every exception in the body maps to "". Callers treat a blank result as "no usable
             // code" rather than as an error.
             return ""
         }
     }

        /**
         * Each onCopy...Click handler copies the text view's current text with every space
         * removed. The code views show the prefix and noHp separated by a space, for example
         * "39218 " + noHp, and the clipboard receives them joined. Because the text is read at
         * click time, the handler copies whatever onActivityCreated wrote into the view.
         */
        private fun onCopyBniInternetClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        /**
         * Same space-stripping copy as the handler above, applied to the text view passed in by
         * its button's listener.
         */
        private fun onCopyBniAtmClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        /**
         * Each on...CaretClick handler finds one caret image and one ExpandableLayout by their
         * ViewIds, then lets toggleExpansion flip the section and update the arrow. The lookups
         * are repeated on every click rather than cached.
         */
        private fun onBniSmsCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBniSms = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBniSms)
            val expandBniSms = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBniSms)
            topUpInstructionFragment.toggleExpansion(caretBniSms, expandBniSms)
        }

        /**
         * Same caret-and-section lookup as onBniSmsCaretClick, with this section's own pair of
         * ids.
         */
        private fun onBniInternetCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBniInternet = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBniInterenet)
            val expandBniInternet = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBniInternet)
            topUpInstructionFragment.toggleExpansion(caretBniInternet, expandBniInternet)
        }

        private fun onBniMobileCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBniMobile = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBniMobile)
            val expandBniMobile = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBniMobile)
            topUpInstructionFragment.toggleExpansion(caretBniMobile, expandBniMobile)
        }

        private fun onBniAtmCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBniAtm = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBniAtm)
            val expandBniAtm = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBniAtm)
            topUpInstructionFragment.toggleExpansion(caretBniAtm, expandBniAtm)
        }

        /**
         * Like the other copy handlers, the result depends only on the text view handed in by the
         * listener, not on which button was pressed.
         */
        private fun onCopyPermataAtmClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyPermataMobileClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyBcaMobileClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyBcaKlikClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyBcaAtmClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyAtmBersamaClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyPermataIbClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onBcaMobileCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBcaMobile = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBcaMobile)
            val expandBcaMobile = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBcaMobile)
            topUpInstructionFragment.toggleExpansion(caretBcaMobile, expandBcaMobile)
        }

        private fun onPermataAtmCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretPermataAtm = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretPermataAtm)
            val expandPermataAtm = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapsePermataAtm)
            topUpInstructionFragment.toggleExpansion(caretPermataAtm, expandPermataAtm)
        }

        private fun onPermataMobileCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretPermataMobile = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretPermataMobile)
            val expandPermataMobile = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapsePermataMobile)
            topUpInstructionFragment.toggleExpansion(caretPermataMobile, expandPermataMobile)
        }

        /**
         * The caret id is looked up under the ViewIds spelling used here. The section it toggles
         * only exists on screen while buildVaNumber yields a code; otherwise its container is
         * hidden, so the header cannot be clicked.
         */
        private fun onDanamonMobileCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretDanamonMobile = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretDananomMobile)
            val expandDanamonMobile = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseDanamonMobile)
            topUpInstructionFragment.toggleExpansion(caretDanamonMobile, expandDanamonMobile)
        }

        private fun onDanamonAtmCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretDanamonAtm = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretDananomAtm)
            val expandDanamonAtm = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseDanamonAtm)
            topUpInstructionFragment.toggleExpansion(caretDanamonAtm, expandDanamonAtm)
        }

        private fun onBriSmsCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBriSms = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBriSms)
            val expandBriSms = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBriSms)
            topUpInstructionFragment.toggleExpansion(caretBriSms, expandBriSms)
        }

        private fun onBriAtmCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBriAtm = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBriAtm)
            val expandBriAtm = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBriAtm)
            topUpInstructionFragment.toggleExpansion(caretBriAtm, expandBriAtm)
        }

        private fun onBriInternetCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBriInternet = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBriInterenet)
            val expandBriInternet = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBriInternet)
            topUpInstructionFragment.toggleExpansion(caretBriInternet, expandBriInternet)
        }

        private fun onBriMobileCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBriMobile = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBriMobile)
            val expandBriMobile = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBriMobile)
            topUpInstructionFragment.toggleExpansion(caretBriMobile, expandBriMobile)
        }

        private fun onPermataIbCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretPermataIb = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretPermataIb)
            val expandPermataIb = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapsePermataIb)
            topUpInstructionFragment.toggleExpansion(caretPermataIb, expandPermataIb)
        }

        private fun onBcaKlikCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBcaKlik = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBcaKlik)
            val expandBcaKlik = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBcaKlik)
            topUpInstructionFragment.toggleExpansion(caretBcaKlik, expandBcaKlik)
        }

        private fun onBcaAtmCaretClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            val caretBcaAtm = topUpInstructionFragment.requireView().findViewById<AppCompatImageView>(ViewIds.vCaretBcaAtm)
            val expandBcaAtm = topUpInstructionFragment.requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBcaAtm)
            topUpInstructionFragment.toggleExpansion(caretBcaAtm, expandBcaAtm)
        }

        /**
         * Unlike the other copy handlers, this one ignores the on-screen text and always copies
         * the fixed literal "3300".
         */
        private fun onCopyBriSmsClick(topUpInstructionFragment: TopUpInstructionFragment, view: View) {
            topUpInstructionFragment.copyToClipboard("3300")
        }

        /**
         * The text view passed in is read when the button is clicked, after onActivityCreated has
         * filled it with the prefix and noHp.
         */
        private fun onCopyBriInternetClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyBriMobileClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }

        private fun onCopyBriAtmClick(topUpInstructionFragment: TopUpInstructionFragment, textView: TextView, view: View) {
            topUpInstructionFragment.copyToClipboard(textView.text.toString().replace(" ", ""))
        }
    }

    /**
     * toggle() is called before isExpanded is read, so the arrow shows the state the section is
     * heading to: up while it is expanded or expanding, down otherwise. Every caret handler relies
     * on this order.
     */
    fun toggleExpansion(imageView: AppCompatImageView, expandLayout: ExpandableLayout) {
        expandLayout.toggle()
        val res =
            if (expandLayout.isExpanded) R.drawable.ic_baseline_keyboard_arrow_up_dark
            else R.drawable.ic_baseline_keyboard_arrow_down_dark
        imageView.setImageResource(res)
    }

    /**
     * This is the single clipboard path for all copy buttons. It uses the application instance for
     * both the clipboard service and the toast, so the context does not come from the fragment,
     * and it always shows the same short "Text copied" toast.
     */
    fun copyToClipboard(text: String) {
        val cm = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText(text)
        Toast.makeText(App.instance, "Text copied", Toast.LENGTH_SHORT).show()
    }

    /**
     * Inflates without attaching to the container (attachToRoot false). The fragment framework
     * adds the returned view itself, and requireView() in the later steps returns it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_top_up_instruction2, container, false)
    }


    /**
     * Runs after onCreateView, so requireView() returns the inflated layout. The steps run in a
     * fixed order: look up the text views, fill codes and instruction templates, build the
     * remaining section's code or hide it, then attach the click listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each text view is found by its layout id and then resolved once more through R.id
        val txtBcaAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaAtmVaCode).findViewById<TextView>(R.id.txvBcaAtmVaCode)
        val txtProsesBcaAtm = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBcaAtm).findViewById<TextView>(R.id.txvProcessBcaAtm)
        val txtBcaKlikVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaKlikVaCode).findViewById<TextView>(R.id.txvBcaKlikVaCode)
        val txtProsesBcaKlik = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBcaKlik).findViewById<TextView>(R.id.txvProcessBcaKlik)
        val txtBcaMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaMobileVaCode).findViewById<TextView>(R.id.txvBcaMobileVaCode)
        val txtProsesBcaMobile = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBcaMobile).findViewById<TextView>(R.id.txvProcessBcaMobile)
        val txtPermataIbVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataIbVaCode).findViewById<TextView>(R.id.txvPermataIbVaCode)
        val txtPermataIbProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessPermataIb).findViewById<TextView>(R.id.txvProcessPermataIb)
        val txtPermataMobileVa = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataMobileVaCode).findViewById<TextView>(R.id.txvPermataMobileVaCode)
        val txtPermataMobileProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessPermataMobile).findViewById<TextView>(R.id.txvProcessPermataMobile)
        val txtPermataAtmVa = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataAtmVaCode).findViewById<TextView>(R.id.txvPermataAtmVaCode)
        val txtPermataAtmProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessPermataAtm).findViewById<TextView>(R.id.txvProcessPermataAtm)

        val txtBriAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriAtmVaCode).findViewById<TextView>(R.id.txvBriAtmVaCode)
        val txtBriAtmProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBriAtm).findViewById<TextView>(R.id.txvProcessBriAtm)
        val txtBriMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriMobileVaCode).findViewById<TextView>(R.id.txvBriMobileVaCode)
        val txtBriMobileProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBriMobile).findViewById<TextView>(R.id.txvProcessBriMobile)
        val txtBriInternetVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriInternetVaCode).findViewById<TextView>(R.id.txvBriInternetVaCode)
        val txtBriInternetProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBriInterenet).findViewById<TextView>(R.id.txvProcessBriInterenet)
        val txtBriSms = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBriSms).findViewById<TextView>(R.id.txvProcessBriSms)

        val txtBniAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniAtmVaCode).findViewById<TextView>(R.id.txvBniAtmVaCode)
        val txtBniAtmProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBniAtm).findViewById<TextView>(R.id.txvProcessBniAtm)
        val txtBniMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniMobileVaCode).findViewById<TextView>(R.id.txvBniMobileVaCode)
        val txtBniMobileProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBniMobile).findViewById<TextView>(R.id.txvProcessBniMobile)
        val txtBniInternetVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniInternetVaCode).findViewById<TextView>(R.id.txvBniInternetVaCode)
        val txtBniInternetProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBniInterenet).findViewById<TextView>(R.id.txvProcessBniInterenet)
        val txtBniSms = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessBniSms).findViewById<TextView>(R.id.txvProcessBniSms)

        val txtAtmBersama = requireView().findViewById<AppCompatTextView>(ViewIds.txvAtmBersama).findViewById<TextView>(R.id.txvAtmBersama)
        val txtAtmBersamaProses = requireView().findViewById<AppCompatTextView>(ViewIds.txvProcessAtmBersama).findViewById<TextView>(R.id.txvProcessAtmBersama)


        // The code view shows the prefix and noHp separated by a space. The instruction template
        // then has its first token replaced by that same spaced code and a second token replaced
        // by the bare prefix. String.replace replaces every occurrence, and a token missing from
        // the template leaves the text unchanged.
        txtBcaAtmVaCode.text = "39218 ${SessionManager.instance.noHp}"
        var s = txtProsesBcaAtm.text.toString()
        var p = s.replace("BcaAtmVaCode", "39218 ${SessionManager.instance.noHp}")
        txtProsesBcaAtm.text = p.replace("bcaVaBayarindCode", "39218")

        txtBcaKlikVaCode.text = "39218 ${SessionManager.instance.noHp}"
        s = txtProsesBcaKlik.text.toString()
        p = s.replace("BcaAtmVaCode", "39218 ${SessionManager.instance.noHp}")
        txtProsesBcaKlik.text = p.replace("bcaVaBayarindCode", "39218")

        txtBcaMobileVaCode.text = "39218 ${SessionManager.instance.noHp}"
        s = txtProsesBcaMobile.text.toString()
        p = s.replace("BcaAtmVaCode", "39218 ${SessionManager.instance.noHp}")
        txtProsesBcaMobile.text = p.replace("bcaVaBayarindCode", "39218")

        // This section and the later ones with the same prefix reuse the token name that the first
        // block replaces, so their templates must contain that exact token for the code to appear.
        txtPermataIbVaCode.text = "8469 ${SessionManager.instance.noHp}"
        s = txtPermataIbProses.text.toString()
        p = s.replace("BcaAtmVaCode", "8469 ${SessionManager.instance.noHp}")
        txtPermataIbProses.text = p

        // In this group the template carries two separate tokens, one for the prefix and one for
        // noHp. They are replaced one after the other, so the template decides how the two parts
        // are laid out.
        txtBriAtmVaCode.text = "25819 ${SessionManager.instance.noHp}"
        s = txtBriAtmProses.text.toString()
        p = s.replace("BriVaCode", "25819")
        p = p.replace("BriHp", SessionManager.instance.noHp)
        txtBriAtmProses.text = p

        txtBriMobileVaCode.text = "25819 ${SessionManager.instance.noHp}"
        s = txtBriMobileProses.text.toString()
        p = s.replace("BriVaCode", "25819")
        p = p.replace("BriHp", SessionManager.instance.noHp)
        txtBriMobileProses.text = p

        txtBriInternetVaCode.text = "25819 ${SessionManager.instance.noHp}"
        s = txtBriInternetProses.text.toString()
        p = s.replace("BriVaCode", "25819")
        p = p.replace("BriHp", SessionManager.instance.noHp)
        txtBriInternetProses.text = p

        // The SMS text has no separate code view. Its two tokens are replaced in place, and its
        // copy button copies a fixed literal instead of this text.
        s = txtBriSms.text.toString().replace("BriHp", SessionManager.instance.noHp)
        txtBriSms.text = s.replace("BriVaCode", "25819")

        // The code view keeps a space between prefix and noHp, but the instruction text gets them
        // joined with no space. The copy button still yields the joined form because the copy
        // handler strips spaces.
        txtBniAtmVaCode.text = "800682 ${SessionManager.instance.noHp}"
        s = txtBniAtmProses.text.toString()
        p = s.replace("BniVaCode", "800682${SessionManager.instance.noHp}")
        txtBniAtmProses.text = p

        txtBniMobileVaCode.text = "800682 ${SessionManager.instance.noHp}"
        s = txtBniMobileProses.text.toString()
        p = s.replace("BniVaCode", "800682${SessionManager.instance.noHp}")
        txtBniMobileProses.text = p

        txtBniInternetVaCode.text = "800682 ${SessionManager.instance.noHp}"
        s = txtBniInternetProses.text.toString()
        p = s.replace("BniVaCode", "800682${SessionManager.instance.noHp}")
        txtBniInternetProses.text = p

        // Only one token is replaced in this SMS template, and it receives the joined prefix and
        // noHp.
        s = txtBniSms.text.toString().replace("BniVaCode", "800682${SessionManager.instance.noHp}")
        txtBniSms.text = s

        txtPermataMobileVa.text = "8469 ${SessionManager.instance.noHp}"
        s = txtPermataMobileProses.text.toString()
        p = s.replace("BcaAtmVaCode", "8469 ${SessionManager.instance.noHp}")
        txtPermataMobileProses.text = p

        txtPermataAtmVa.text = "8469 ${SessionManager.instance.noHp}"
        s = txtPermataAtmProses.text.toString()
        p = s.replace("BcaAtmVaCode", "8469 ${SessionManager.instance.noHp}")
        txtPermataAtmProses.text = p

        // This section uses the same prefix and token as the sections just above, and its copy
        // button reads this text view.
        txtAtmBersama.text = "8469 ${SessionManager.instance.noHp}"
        s = txtAtmBersamaProses.text.toString()
        p = s.replace("BcaAtmVaCode", "8469 ${SessionManager.instance.noHp}")
        txtAtmBersamaProses.text = p

        // Uses the default expectedLength of 16. A blank result means the prefix plus noHp could
        // not be fitted to 16 characters.
        val danamonVaNumber = buildVaNumber(this, "756000")
        if (danamonVaNumber.isNotBlank()) {
            // Both code views and both instruction templates in this section get the unspaced
            // number as built. Each template's token is replaced by reading the view's current
            // text and writing the result back into the same view.
            requireView().findViewById<AppCompatTextView>(ViewIds.txvDananmonAtmVaCode).text = danamonVaNumber

            requireView().findViewById<AppCompatTextView>(ViewIds.topUpTextVaDanamon).text =
                    requireView().findViewById<AppCompatTextView>(ViewIds.topUpTextVaDanamon).text.toString()
                            .replace("danamonVaCode", danamonVaNumber)

            requireView().findViewById<AppCompatTextView>(ViewIds.txvDanamonMobileVaCode).text = danamonVaNumber
            requireView().findViewById<AppCompatTextView>(ViewIds.topUpTextVaDanamonMobile).text =
                    requireView().findViewById<AppCompatTextView>(ViewIds.topUpTextVaDanamonMobile).text.toString()
                            .replace("danamonVaCode", danamonVaNumber)

        } else {
            // Hiding the container removes the whole section, including its headers and copy
            // buttons, when no valid number exists.
            requireView().findViewById<View>(ViewIds.lnyTopUpDanamon).visibility = View.GONE
        }


        /*method for copying text section*/
        val txvBcaAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaAtmVaCode).findViewById<TextView>(R.id.txvBcaAtmVaCode)
        val txtBcaKlik = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaKlikVaCode).findViewById<TextView>(R.id.txvBcaKlikVaCode)

        val txvBcaMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBcaMobileVaCode).findViewById<TextView>(R.id.txvBcaMobileVaCode)
        val txvPermataIbVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataIbVaCode).findViewById<TextView>(R.id.txvPermataIbVaCode)

        val txvPermataMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataMobileVaCode).findViewById<TextView>(R.id.txvPermataMobileVaCode)
        val txvPermataAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvPermataAtmVaCode).findViewById<TextView>(R.id.txvPermataAtmVaCode)

        val txvBriInternetVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriInternetVaCode).findViewById<TextView>(R.id.txvBriInternetVaCode)
        val txvBriMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriMobileVaCode).findViewById<TextView>(R.id.txvBriMobileVaCode)
        val txtBriAtmVaCodecode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBriAtmVaCode).findViewById<TextView>(R.id.txvBriAtmVaCode)

        val txvBniAtmVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniAtmVaCode).findViewById<TextView>(R.id.txvBniAtmVaCode)
        val txvBniMobileVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniMobileVaCode).findViewById<TextView>(R.id.txvProcessBniMobile)
        val txvBniInternetVaCode = requireView().findViewById<AppCompatTextView>(ViewIds.txvBniInternetVaCode).findViewById<TextView>(R.id.txvBniInternetVaCode)

        val txvAtmBersama = requireView().findViewById<AppCompatTextView>(ViewIds.txvAtmBersama).findViewById<TextView>(R.id.txvAtmBersama)

        // Each section header is a LinearLayout whose click toggles that section's
        // ExpandableLayout and caret through the matching companion handler.
        requireView().findViewById<LinearLayout>(ViewIds.headerBcaAtm).setOnClickListener { onBcaAtmCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBcaKlik).setOnClickListener { onBcaKlikCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBcaMobile).setOnClickListener { onBcaMobileCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerPermataIb).setOnClickListener { onPermataIbCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerPermataMobile).setOnClickListener { onPermataMobileCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerPermataAtm).setOnClickListener { onPermataAtmCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBriInternet).setOnClickListener { onBriInternetCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBriMobile).setOnClickListener { onBriMobileCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBriAtm).setOnClickListener { onBriAtmCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBriSms).setOnClickListener { onBriSmsCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBniAtm).setOnClickListener { onBniAtmCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBniInternet).setOnClickListener { onBniInternetCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBniMobile).setOnClickListener { onBniMobileCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerBniSms).setOnClickListener { onBniSmsCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerDanamonAtm).setOnClickListener { onDanamonAtmCaretClick(this, it) }
        requireView().findViewById<LinearLayout>(ViewIds.headerDanamonMobile).setOnClickListener { onDanamonMobileCaretClick(this, it) }

        // Each copy button passes its own section's code view to a handler that strips spaces
        // before copying.
        requireView().findViewById<Button>(ViewIds.btnCopyBriAtm).setOnClickListener { onCopyBriAtmClick(this, txtBriAtmVaCodecode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyBriInterenet).setOnClickListener { onCopyBriInternetClick(this, txvBriInternetVaCode, it) }
        // This button goes to the handler that copies the fixed literal, so no text view is
        // passed.
        requireView().findViewById<Button>(ViewIds.btnCopyBriSms).setOnClickListener { onCopyBriSmsClick(this, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyBriMobile).setOnClickListener { onCopyBriMobileClick(this, txvBriMobileVaCode, it) }

        // Only two copy buttons are wired in this group, and each one reads the code view of its
        // own section.
        requireView().findViewById<Button>(ViewIds.btnCopyBniAtm).setOnClickListener { onCopyBniAtmClick(this, txvBniAtmVaCode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyBniInterenet).setOnClickListener { onCopyBniInternetClick(this, txvBniInternetVaCode, it) }

        requireView().findViewById<Button>(ViewIds.btnCopyBcaAtm).setOnClickListener { onCopyBcaAtmClick(this, txvBcaAtmVaCode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyBcaKlik).setOnClickListener { onCopyBcaKlikClick(this, txtBcaKlik, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyBcaMobile).setOnClickListener { onCopyBcaMobileClick(this, txvBcaMobileVaCode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyPermataIb).setOnClickListener { onCopyPermataIbClick(this, txvPermataIbVaCode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyPermataMobile).setOnClickListener { onCopyPermataMobileClick(this, txvPermataMobileVaCode, it) }
        requireView().findViewById<Button>(ViewIds.btnCopyPermataAtm).setOnClickListener { onCopyPermataAtmClick(this, txvPermataAtmVaCode, it) }

        // The copy button for the last section reads the view that was filled with the same spaced
        // prefix and noHp as the sections above it.
        requireView().findViewById<Button>(ViewIds.btnCopyAtmBersama).setOnClickListener { onCopyAtmBersamaClick(this, txvAtmBersama, it) }

        // buildVaNumber is evaluated again with the same inputs as above. Its result decides
        // whether the copy buttons are wired or the section is hidden.
        var danamonVa = buildVaNumber(this, "756000")
        if (danamonVa.isNotBlank()) {
            // These buttons use setSingleClickListener instead of setOnClickListener. They copy
            // the captured number directly without reading any view, and it contains no spaces
            // because buildVaNumber adds none.
            requireView().findViewById<View>(ViewIds.btnCopyDanamonMobile).setSingleClickListener { copyToClipboard("$danamonVa") }
            requireView().findViewById<View>(ViewIds.btnCopyDanamonAtm).setSingleClickListener { copyToClipboard("$danamonVa") }
        } else {
            // Sets the same GONE visibility as the earlier blank-result branch, so the section
            // stays hidden whenever no number could be built.
            requireView().findViewById<View>(ViewIds.lnyTopUpDanamon).visibility = View.GONE
        }

    }


}
