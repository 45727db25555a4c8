/*
 * Collects a credit card in a full-screen dialog that shows one input at a time: holder name, then
 * number, then expiry, then CVV. The Next button moves between these steps through onNextClicked
 * and submitCard. Text watchers copy each field onto a card preview, format the number in groups
 * of four and the expiry as month / year, and use the number's leading digits to pick a scheme
 * logo and, from a bank.json asset, a bank logo. The last step either registers the card through
 * AddCardViewModel and handles its LiveData in onPaymentResult, or, when opened with isPay, passes
 * a CreditCardPaymentRequest to resultCallback and closes. The companion functions set the isPay
 * and title arguments that onCreateView reads before the view is built.
 */
package app.ui.creditcard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.model.response.ResPaymentCreditCard
import app.model.types.OrderType
import app.net.model.ApiResponse2
import app.network.request.CreditCardPaymentRequest
import app.core.SessionManager
import app.payment.support.BankCode
import app.payment.support.CardValidator
import app.ui.dialog.AddCardDialogFragment
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AddCardViewModel
import app.ui.dialog.ScanCreditCardDialog
import app.util.getStringRes
import app.util.readAssetJson
import app.util.showKeyboard
import app.util.toEditable
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_add_cc.*
import net.velrolia.ewallet.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class CreditCardFragment : DialogFragment() {

    /**
     * Created in onActivityCreated and used only on the last step when isPay is false; reading it
     * before that callback throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AddCardViewModel

    /**
     * Read from the "isPay" argument; when true, the last step builds a payment request for
     * resultCallback instead of calling registerCard.
     */
    var isPay = false
    /**
     * Card label from the "title" argument. It goes into the toolbar title and is compared,
     * ignoring case, with the sub_card_type1 of the bank.json entry matched by the number's
     * prefix.
     */
    var title = ""

    /**
     * Gets the built request only in pay mode; if it is null, the request is dropped and the
     * dialog still dismisses.
     */
    var resultCallback: ((CreditCardPaymentRequest) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AddCardViewModel::class.java)

        // Focus moves to the name field, the first step, after 300 ms instead of at once; each
        // later step uses the same delay.
        Handler().postDelayed({ requestNameFocus()  }, 300)
        vToolbar.title = getString(R.string.lbl_add) + " " + title +" Card"
        // For the "in" language the word order changes: with title "Visa" the toolbar shows the
        // add label, then the card label, then "Visa", instead of the add label followed by "Visa
        // Card".
        if(SessionManager.getInstance().language=="in"){
            vToolbar.title = getString(R.string.lbl_add) +" " + getString(R.string.lbl_card)+ " "+ title
        }
        vToolbar.setNavigationOnClickListener { onBackClicked(it) }

        // Each watcher clears its own field's error and copies the text onto the matching preview
        // view.
        vNumber.addTextChangedListener(cardNumberWatcher)
        vExpireDate.addTextChangedListener(expiryWatcher)
        vCvv.addTextChangedListener(cvvWatcher)
        vName.addTextChangedListener(holderNameWatcher)
        btnNext.setOnClickListener { onNextClicked(it) }
        btnScanCard.setOnClickListener { onScanClicked(it) }
    }

    private fun requestNameFocus() {
        vName.requestFocus()
        vName.showKeyboard()
    }

    private fun requestNumberFocus() {
        vNumber.requestFocus()
        vNumber.showKeyboard()
    }

    private fun requestExpireFocus() {
        vExpireDate.requestFocus()
        vExpireDate.showKeyboard()
    }

    private fun requestCvvFocus() {
        vCvv.requestFocus()
        vCvv.showKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen theme; onStart also stretches the window to fill the parent both
        // ways.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are read here, before onActivityCreated uses title in the toolbar. When
        // arguments are present, a missing "title" makes the String cast throw.
        arguments?.let {
            isPay = it.getBoolean("isPay")
            title = it.getString("title") as String
        }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.activity_add_cc, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again each time the dialog resumes. A back press on ACTION_DOWN
        // opens a confirmation: confirm dismisses this dialog and cancel does nothing. The
        // matching ACTION_UP is consumed too, so back never closes the dialog directly. Other keys
        // return false and get normal handling.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK){
                when(event?.action) {
                    KeyEvent.ACTION_DOWN -> {

                        AlertDialogs.openDialogWithCancel(
                            AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM,
                            getStringRes(requireContext(), R.string.lbl_exit_app),
                            getStringRes(requireContext(), R.string.info_exit_add_cc),
                            getStringRes(requireContext(), R.string.lbl_confirm),
                            getStringRes(requireContext(), R.string.lbl_cancel),
                            childFragmentManager, callback = {
                                dismiss()
                            }, cancelCallback = {

                            })
                        return@setOnKeyListener true
                    }
                    else -> {
                        // Other back key events are consumed as well
                        return@setOnKeyListener true
                    }
                }
            }
            else{
                return@setOnKeyListener false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen size each time the dialog starts.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Hides the soft keyboard through this fragment's view token, so it can only run while the
     * view exists, because requireView throws otherwise.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Hides the keyboard first, then shows either the progress view or the form, never both.
     */
    private fun showLoading(show: Boolean) {
        hideKeyboard(requireActivity())
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
        vContent.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Toolbar navigation dismisses at once, without the confirmation that the back key shows.
     */
    private fun onBackClicked(view: View) {
        dismiss()
    }

    private fun onNextClicked(view: View) {
        // Whitespace is removed so that group separators are not counted: "1234 5678 9012 3456"
        // becomes 16 digits.
        val cardNo = vNumber.text.toString().trim().replace("\\s+".toRegex(), "")
        Timber.d("cardNo length ${cardNo.length}")
        // Splits on the exact " / " separator that expiryWatcher inserts. A full value gives two
        // parts, a two-character month and a four-character year, while a single typed digit gives
        // one part.
        val expDate = vExpireDate.text.toString().split(" / ")
        Timber.d("expDate size ${expDate.size}")

        // Each check stops the flow only when its own field is the visible step. A failing check
        // for a hidden field is ignored, and control falls through to the next check.
        if(vNumber.text!!.isEmpty()) {
            if (tilNumber.visibility == View.VISIBLE) {
                tilNumber.error = getString(R.string.info_invalid_cc_card_no)
                return
            }
        }
        // cardType comes from cardNumberWatcher. AMEX needs at least 15 digits, and every other
        // type, UNKNOWN included, needs at least 16; longer numbers pass.
        if(cardType != CardValidator.AMEX && cardNo.length < 16) {
            if (tilNumber.visibility == View.VISIBLE) {
                tilNumber.error = getString(R.string.info_invalid_cc_card_no)
                return
            }
        }
        if(cardType == CardValidator.AMEX && cardNo.length < 15) {
            if (tilNumber.visibility == View.VISIBLE) {
                tilNumber.error = getString(R.string.info_invalid_cc_card_no)
                return
            }
        }
        if(vExpireDate.text!!.isEmpty()) {
            if (tilExpireDate.visibility == View.VISIBLE) {
                tilExpireDate.error = getString(R.string.info_invalid_cc_exp_date_no)
                return
            }
        }
        if(expDate.size != 2){
            if(tilExpireDate.visibility == View.VISIBLE){
                tilExpireDate.error = getString(R.string.info_invalid_cc_exp_date)
                return
            }
        }
        // On the expiry step, a two-character month and a four-character year go straight to
        // submitCard, so the CVV and name checks below are never reached from this step.
        if(expDate.size == 2){
            if(tilExpireDate.visibility == View.VISIBLE) {
                if (expDate[0].length != 2) {
                    tilExpireDate.error = getString(R.string.info_invalid_cc_exp_date_month)
                    return
                }
                if (expDate[1].length != 4) {
                    tilExpireDate.error = getString(R.string.info_invalid_cc_exp_date_year)
                    return
                }
                submitCard()
                return
            }
        }

        // Reached on the name step, the CVV step, and the number step once its length passes. An
        // empty field that is visible shows its error and stops here.
        if(vCvv.text!!.isEmpty()) {
            if (tilCVV.visibility == View.VISIBLE) {
                tilCVV.error = getString(R.string.info_invalid_cc_cvv)
                return
            }
        }

        if(vName.text!!.isEmpty()) {
            if (tilHolderName.visibility == View.VISIBLE) {
                tilHolderName.error = getString(R.string.info_error_empty_rek_name)
                return
            }
        }

        // Advances whichever step is visible. From the number step this call is reached because
        // the hidden expiry and CVV checks fall through and the name is already filled.
        submitCard()
    }

    /**
     * Works as a step machine keyed on which input layout is visible: name, then number, then
     * expiry, then CVV. Each branch needs its field to be non-empty; it hides the current layout,
     * shows the next one and focuses it after 300 ms. Only the CVV branch submits. If no branch
     * matches, only the keyboard is hidden.
     */
    private fun submitCard() {
        val cardNumber = vNumber.text.toString().trim().replace("\\s+".toRegex(), "")
        val expiryDate = vExpireDate.text.toString().split(" / ")

        hideKeyboard(requireActivity())

        if (vName.text!!.isNotEmpty() && tilHolderName.visibility == View.VISIBLE) {
            tilHolderName.visibility = View.GONE
            tilNumber.visibility = View.VISIBLE
            Handler().postDelayed({ requestNumberFocus() }, 300)
        } else if (vNumber.text!!.isNotEmpty() && tilNumber.visibility == View.VISIBLE) {
            tilNumber.visibility = View.GONE
            tilExpireDate.visibility = View.VISIBLE
            Handler().postDelayed({ requestExpireFocus() }, 300)
        } else if (vExpireDate.text!!.isNotEmpty() && tilExpireDate.visibility == View.VISIBLE) {
            tilExpireDate.visibility = View.GONE
            tilCVV.visibility = View.VISIBLE
            Handler().postDelayed({ requestCvvFocus() }, 300)
        } else if (vCvv.text!!.isNotEmpty() && tilCVV.visibility == View.VISIBLE) {
            // Registration path: the LiveData from registerCard is observed with this fragment as
            // owner, and every state it emits goes to onPaymentResult. Expiry part 1 is passed as
            // the year and part 0 as the month.
            if (!isPay) {
                viewModel.registerCard(
                    vName.text.toString(), cardNumber,
                    expiryDate[1], expiryDate[0], vCvv.text.toString()
                ).observe(this,
                    Observer {
                        onPaymentResult(it)
                    })
            } else {
                // Pay path: the amount is 0.0 with order type CREDIT_CARD_REGISTRATION, and the
                // card type name is computed again from the stripped number instead of being taken
                // from cardType.
                val req = CreditCardPaymentRequest(
                    vName.text.toString(),
                    0.0, OrderType.CREDIT_CARD_REGISTRATION, cardNumber,
                    expiryDate[1], expiryDate[0], vCvv.text.toString(), CardValidator.detect(cardNumber).name
                )

                resultCallback?.invoke(req)

                // Closes the dialog whether or not a callback was set.
                dismiss()
            }
        }
    }

    /**
     * Formats the number into space-separated groups of four, copies it onto the preview, and
     * derives the scheme and bank logos from the leading digits. Changes made to s inside
     * afterTextChanged trigger this watcher again, so each rewrite is guarded by a length check.
     */
    private val cardNumberWatcher = object : TextWatcher {

        private val separator = ' '

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            tilNumber.error = ""
            if (s == null) return

            // With fewer than 5 characters there are too few digits for a lookup, so both logos
            // are hidden.
            if (s.length < 5) {
                vLogoCc.visibility = View.GONE
                vLogoBank.visibility = View.GONE
            }

            // Handles deletion: backspacing "1234 5" gives "1234 ", length 5 ending in a space,
            // and that space is removed to give "1234".
            if (s.isNotEmpty() && s.length % 5 == 0) {
                val c = s[s.length - 1]
                if (separator == c) {
                    s.delete(s.length - 1, s.length)
                }
            }

            // When the fifth, tenth or fifteenth character typed is a digit, a space is inserted
            // before it, so "12345" becomes "1234 5". Once three separators exist, the split gives
            // four groups, so one more digit after "1234 5678 9012 3456" (length 20) adds no
            // space.
            if (s.isNotEmpty() && s.length % 5 == 0) {
                val endsWithDigit = Character.isDigit(s[s.length - 1])
                if (endsWithDigit) {
                    if (TextUtils.split(s.toString(), separator.toString()).size <= 3) {
                        s.insert(s.length - 1, separator.toString())
                    }
                }
            }

            vCardNumber.text = s

            // After six characters, such as "1234 5", the digits are matched to a scheme. The
            // result also becomes cardType, which onNextClicked uses for the minimum length.
            if (s.length > 5) {
                val cardDigits =
                    s.toString().replace("\\s+".toRegex(), "")

                val reg = CardValidator.detect(cardDigits)
                val image = when (reg) {
                    CardValidator.UNKNOWN -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
                    }
                    CardValidator.VISA -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_visa)
                    }
                    CardValidator.MASTERCARD -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_mastercard)
                    }
                    CardValidator.AMEX -> {
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_bank_americanexpress
                        )
                    }
                    CardValidator.JCB -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_jcb)
                    }
                    CardValidator.BCA -> {
                        ContextCompat.getDrawable(requireContext(), R.drawable.cc_bca_card)
                    }
                }

                cardType = reg
                vLogoCc.visibility = View.VISIBLE
                vLogoCc.setImageDrawable(image)
            }

            // From seven characters on, the first seven ("1234 56") lose their space and form a
            // six-digit key into the bank.json object. The asset is read and parsed again on every
            // change past this length. getJSONObject throws JSONException when the key is absent,
            // and the catch below swallows it, so an unknown prefix leaves the bank logo as it
            // was.
            if (s.length > 6) {
                try {
                    val assetJson =readAssetJson("bank.json")
                    val jsonObject = JSONObject(assetJson)
                    val n: String = s.toString().substring(0, 7).replace(" ", "")
                    Timber.d("jsonObject $n")
                    if (jsonObject.getJSONObject(n) != null) {
                        val bankid = jsonObject.getJSONObject(n).getString("bank_id")
                        val typeCard = jsonObject.getJSONObject(n).getString("sub_card_type1")
                        // If the entry's sub_card_type1 differs from title, ignoring case, an
                        // alert opens with a callback that clears the number field. The bank logo
                        // below is still set.
                        if(title.toLowerCase() != typeCard.toLowerCase()) {
                            AlertDialogs.openDialog(
                                AlertDialogs.AlertType.INFO, AlertDialogs.AlertStyle.DEFAULT, "Oops",
                                "Your card number is invalid", childFragmentManager, {
                                    vNumber.setText("".toEditable())
                                })
                        }

                        Timber.d("bank_id $bankid")

                        headerCard.visibility = View.VISIBLE
                        // Maps bank_id to a BankCode; codes that have no drawable of their own
                        // here, such as STANDARD and BALI, use the unknown icon.
                        val bc = BankCode.fromBankId(bankid)
                        val bankImage = when (bc) {
                            BankCode.UNKNOWN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
                            }
                            BankCode.AEON -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_aeon)
                            }
                            BankCode.AMERICANEXPRESSBNI -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_americanexpress)
                            }
                            BankCode.ARTHAGRAHA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_arthagraha)
                            }
                            BankCode.BUKOPIN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_bukopin)
                            }
                            BankCode.BCA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_bca)
                            }
                            BankCode.MANDIRI -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_mandiri)
                            }
                            BankCode.MEGA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_mega)
                            }
                            BankCode.MNC -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_mnc)
                            }
                            BankCode.BNI -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_bni)
                            }
                            BankCode.OCBC -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_ocbc)
                            }
                            BankCode.PANIN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_panin)
                            }
                            BankCode.PERMATA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_permata_)
                            }
                            BankCode.QNB -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_qnb_)
                            }
                            BankCode.BRI -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_bri)
                            }
                            BankCode.BTN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_btn)
                            }
                            BankCode.UOB -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_uob)
                            }
                            BankCode.CITIBANK -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_citibank)
                            }
                            BankCode.HSBC -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_hsbc)
                            }
                            BankCode.STANDARD -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
                            }
                            BankCode.EKONOMIRAHARJA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bank_ekonomi)
                            }
                            BankCode.ICBC -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bank_icbc)
                            }
                            BankCode.NUSANTARAPARAHYANGAN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bank_nusantara_parahyangan)
                            }
                            BankCode.SINARMAS -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_sinarmas)
                            }
                            BankCode.SHINHAN -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_shinhan)
                            }
                            BankCode.DANAMON -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_danamon)
                            }
                            BankCode.CITIBANKNA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_citibank)
                            }
                            BankCode.BALI -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
                            }
                            BankCode.NOBU -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_nobu)
                            }
                            BankCode.ARTAJASA -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.artajasa)
                            }
                            // Banks this list has no logo for get the unknown one.
                            else -> {
                                ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
                            }
                        }

                        vLogoBank.visibility = View.VISIBLE
                        vLogoBank.setImageDrawable(bankImage)
                    }
                } catch (ex: JSONException) {
                }
            }
        }
    }

    /**
     * Shows one dot per CVV character on the preview for lengths 1 to 4; empty or longer input
     * shows nothing.
     */
    private val cvvWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            tilCVV.error = ""
            if (s!!.length == 1) {
                vCardCvv.text = "●"
            } else if (s.length == 2) {
                vCardCvv.text = "●●"
            } else if (s.length == 3) {
                vCardCvv.text = "●●●"
            } else if (s.length == 4) {
                vCardCvv.text = "●●●●"
            } else {
                vCardCvv.text = ""
            }
        }
    }

    /**
     * Inserts the " / " separator after the two month characters and removes it again on
     * backspace.
     */
    private val expiryWatcher = object :TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            tilExpireDate.error = ""
            vCardExpireDate.text = s

            if (s.isNullOrBlank()) return
            // Typing the second month digit gives "12", which becomes "12 / " (length 5). The
            // append triggers this watcher again, and length 5 matches neither rule.
            if (s.length == 2) {
                s.append(" / ")
            }

            // Backspacing "12 / " gives "12 /" (length 4); deleting from index 1 leaves "1", so
            // the separator and the second month digit disappear together.
            if (s.length == 4) {
                s.delete(1, s.length)
            }

            // Refreshes the preview after the separator edits above.
            vCardExpireDate.text = s
        }
    }

    private val holderNameWatcher = object :TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Copies the holder name onto the card preview and clears any error set by onNextClicked.
        override fun afterTextChanged(s: Editable?) {
            tilHolderName.error = ""
            vCardHolderName.text = s
        }
    }

    /**
     * Last scheme detected by cardNumberWatcher. It keeps its previous value while the number is
     * six characters or shorter, including after the field is cleared.
     */
    var cardType = CardValidator.UNKNOWN

    /**
     * Opens the scanner as a child dialog tagged "SCAN_CC", with isPay false.
     */
    private fun onScanClicked(view: View) {
        ScanCreditCardDialog().apply {
            val bundle = Bundle()

            bundle.putSerializable("isPay", false)

            arguments = bundle
        }.show(childFragmentManager, "SCAN_CC")
    }

    /**
     * Handles each state that the registration LiveData emits; a null response is ignored.
     */
    private fun onPaymentResult(response: ApiResponse2<ResPaymentCreditCard?>?) {
        if (response == null) return
        when (response.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                val data = response.data

                if (data != null) {
                    // Only an insertStatus starting with "00" counts as inserted. Anything else,
                    // null included, leaves the dialog open with the form showing.
                    if (data.insertStatus?.startsWith("00") != true) {
                        return
                    }

                    val url = data.redirectURL
                    // Dismisses only when both a non-empty redirectURL and non-null redirectData
                    // are present.
                    if (url.isNullOrEmpty() || data.redirectData == null) {
                        return
                    }
                    dismiss()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                // Errors show a toast with the response message, and the dialog stays open on the
                // CVV step.
                Toasty.error(requireContext(), response.message, Toast.LENGTH_SHORT, true).show()
                Timber.d("ERROR ${response.message}")
            }
            ApiResponse2.Status2.LOADING -> {
                // While loading, the form is hidden behind the progress view until SUCCESS or
                // ERROR arrives.
                showLoading(true)
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * Opens AddCardDialogFragment, not this class, with isPay false, and sets the callback as
         * its onCardSelected.
         */
        fun showAddCardDialog(
            title: String,
            fm: FragmentManager,
            callback: (ResPaymentCreditCard) -> Unit
        ) {
            AddCardDialogFragment().apply {
                onCardSelected = callback

                val bundle = Bundle()

                bundle.putSerializable("isPay", false)
                bundle.putString("title", title)

                arguments = bundle
            }.show(fm, "ADD_CC")
        }

        /**
         * Opens this dialog in pay mode; the callback gets the request built on the CVV step. Both
         * helpers use the tag "ADD_CC".
         */
        fun showPayCardDialog(
            title: String,
            fm: FragmentManager,
            callback: (CreditCardPaymentRequest) -> Unit
        ) {
            CreditCardFragment().apply {
                resultCallback = callback

                val bundle = Bundle()

                bundle.putSerializable("isPay", true)
                bundle.putString("title", title)

                arguments = bundle
            }.show(fm, "ADD_CC")
        }
    }
}
