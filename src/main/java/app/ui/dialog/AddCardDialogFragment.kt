/*
 * Shows a full-screen dialog form for a payment card's number, holder name, expiry month and year,
 * and CVV. As the number is typed, CardNumberWatcher regroups it into dash-separated blocks of
 * four. Once more than five characters are present, it asks CardValidator for the card type, shows
 * that brand's logo and stores the type in cardType. validateForm later reads cardType and the
 * field contents, marks each failing field with an error border and message, and returns whether
 * every check passed, while setLoading swaps the form for a progress bar. onActivityCreated
 * attaches the listeners to the view built by onCreateView, and onResume makes the back key ask
 * for confirmation before closing.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders.of
import app.model.response.ResPaymentCreditCard
import app.payment.support.CardValidator
import app.util.ViewIds
import app.util.getDrawableCompat
import app.util.getStringRes
import app.util.hideFragmentKeyboard
import app.util.setSingleClickListener
import net.velrolia.ewallet.R
import timber.log.Timber

class AddCardDialogFragment : DialogFragment() {
  /**
   * Inner class, so it can reach the fragment's view, context and cardType field directly.
   */
  inner class CardNumberWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
    val groupSeparator = '-'

    /**
     * Trace: typing "12345" gives length 5, so a dash goes in before the last digit, giving
     * "1234-5". Deleting the 5 later leaves "1234-", whose trailing dash is removed, giving
     * "1234".
     */
    override fun afterTextChanged(editable: Editable?) {
      // keeps the card number in groups of four digits separated by dashes
      view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.GONE
      view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background =
        context?.let { getDrawableCompat(it, R.drawable.bayarind_input_border) }
      if (editable != null) {
        // With four or fewer characters no brand is shown. cardType itself is only written in the
        // length-over-five branch below.
        if (editable.length < 5) {
          view!!.findViewById<AppCompatImageView>(ViewIds.vLogoCc).setImageDrawable(
            context?.let {
              getDrawableCompat(
                it,
                R.drawable.bt_ic_unknown
              )
            } // default image
          )
        }
        // A length that is a multiple of five and ends in the separator means the user just
        // deleted the digit after a dash, so the dash is dropped too.
        if (editable.length > 0 && editable.length % 5 == 0) {
          val lastChar = editable[editable.length - 1]
          Timber.d("div:$lastChar")
          if (groupSeparator == lastChar) {
            editable.delete(editable.length - 1, editable.length)
          }
        }
        // Inserts a dash when a fifth, tenth or fifteenth character arrives. The split-size limit
        // stops grouping after four blocks, so "1234-5678-9012-3456" gets no further dash.
        if (editable.length > 0 && editable.length % 5 == 0 && editable[editable.length - 3].isDigit() && TextUtils.split(
            editable.toString(),
            groupSeparator.toString()
          ).size <= 3
        ) {
          // Changing the Editable here re-enters afterTextChanged for the new text before this
          // call continues.
          editable.insert(editable.length - 1, groupSeparator.toString())
        }
        if (editable.length > 5) {
          // Dashes are stripped so CardValidator sees only the digits.
          val cardNo = editable.toString().replace("-", "")

          // This when has no else branch, so it must list every CardValidator value; a new value
          // needs a branch here.
          val drawable = when (CardValidator.detect(cardNo)) {
            CardValidator.UNKNOWN -> ContextCompat.getDrawable(requireContext(), R.drawable.bt_ic_unknown)
            CardValidator.VISA -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_visa)
            CardValidator.MASTERCARD -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_mastercard)
            CardValidator.AMEX -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_americanexpress)
            CardValidator.JCB -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_bank_jcb)
            CardValidator.BCA -> ContextCompat.getDrawable(requireContext(), R.drawable.cc_bca_card)
          }
          // validateForm relies on this value, so a number shorter than six characters keeps
          // whatever type was last detected.
          cardType = CardValidator.detect(cardNo)
          view!!.findViewById<AppCompatImageView>(ViewIds.vLogoCc).setImageDrawable(drawable)
        }
      }
    }
  }

  /**
   * Assigned in onActivityCreated; reading it earlier throws.
   */
  lateinit var viewModel: AddCardViewModel
  var cardType: CardValidator = CardValidator.UNKNOWN
  var onCardSelected: ((ResPaymentCreditCard) -> Unit)? = null
  /**
   * One watcher instance, attached to the card number field in onActivityCreated.
   */
  val cardNumberWatcher = CardNumberWatcher()

  /**
   * Hides the keyboard, then shows either the progress bar alone or the form with its add button.
   */
  fun setLoading(isLoading: Boolean) {
    hideFragmentKeyboard(this)

    view!!.findViewById<ProgressBar>(ViewIds.vProgress).visibility =
      if (isLoading) View.VISIBLE else View.GONE
    view!!.findViewById<ScrollView>(ViewIds.vContent).visibility =
      if (isLoading) View.GONE else View.VISIBLE
    view!!.findViewById<AppCompatButton>(ViewIds.vBtnAdd).visibility =
      if (isLoading) View.GONE else View.VISIBLE
  }

  /**
   * Runs every check without stopping early, so all invalid fields are marked at once. The result
   * is false if any check fails.
   */
  fun validateForm(showErrors: Boolean): Boolean {
    var isValidInput = true

    // Borders and error labels are reset first, so errors from an earlier run disappear for fields
    // that are now valid.
    view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background = context?.let {
      getDrawableCompat(
        it,
        R.drawable.bayarind_input_border
      )
    }
    view!!.findViewById<AppCompatEditText>(ViewIds.vName).background = context?.let {
      getDrawableCompat(
        it,
        R.drawable.bayarind_input_border
      )
    }
    view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).background = context?.let {
      getDrawableCompat(
        it,
        R.drawable.bayarind_input_border
      )
    }
    view!!.findViewById<AppCompatEditText>(ViewIds.vYear).background = context?.let {
      getDrawableCompat(
        it,
        R.drawable.bayarind_input_border
      )
    }
    view!!.findViewById<RelativeLayout>(ViewIds.lnyCvv).background = context?.let {
      getDrawableCompat(
        it,
        R.drawable.bayarind_input_border
      )
    }

    view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.GONE
    view!!.findViewById<TextView>(ViewIds.errCardName).visibility = View.GONE
    view!!.findViewById<TextView>(ViewIds.errorDate).visibility = View.GONE
    view!!.findViewById<TextView>(ViewIds.errorCvv).visibility = View.GONE

    val cc = view!!.findViewById<AppCompatEditText>(ViewIds.vNumber).text.toString()
      .trim().replace("-", "")

    // An undetected card type fails here. A following check on the same field may replace this
    // message, because it shares the errorCardNo label.
    if (cardType === CardValidator.UNKNOWN) {
      isValidInput = false
      view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background = context?.let {
        getDrawableCompat(
          it,
          R.drawable.bayarind_input_border_error
        )
      }
      view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorCardNo).text =
        getString(R.string.info_invalid_cc_card_no)
    }

    if ((cc).isBlank()) {
      isValidInput = false
      view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background = context?.let {
        getDrawableCompat(
          it,
          R.drawable.bayarind_input_border_error
        )
      }
      view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorCardNo).text =
        getString(R.string.lbl_field_cant_empty)
    } else if (cardType != CardValidator.AMEX) {
      if ((cc).length < 16) {
        isValidInput = false
        view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background = context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
        view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.errorCardNo).text =
          getString(R.string.info_invalid_cc_card_no)
      }
    } else {
      if ((cc).length < 15) {
        isValidInput = false
        view!!.findViewById<RelativeLayout>(ViewIds.lnyCard).background =
          context?.let {
            getDrawableCompat(
              it,
              R.drawable.bayarind_input_border_error
            )
          }
        view!!.findViewById<TextView>(ViewIds.errorCardNo).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.errorCardNo).text =
          getString(R.string.info_invalid_cc_card_no)
      }
    }

    if (view!!.findViewById<AppCompatEditText>(ViewIds.vName).text.isNullOrBlank()) {
      isValidInput = false
      view!!.findViewById<AppCompatEditText>(ViewIds.vName).background =
        context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
      view!!.findViewById<TextView>(ViewIds.errCardName).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errCardName).text = getString(R.string.lbl_field_cant_empty)
    }

    // An empty month also has length 0, not 2, so this fails, and the blank check below then
    // overwrites the message.
    if (view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).text.let { it != null && it.length != 2 }) {
      isValidInput = false
      view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).background =
        context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
      view!!.findViewById<TextView>(ViewIds.errorDate).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorDate).text = getString(R.string.error_card_2digit_month)
    }

    if (view!!.findViewById<AppCompatEditText>(ViewIds.vYear).text.let { it != null && it.length != 2 }) {
      isValidInput = false
      view!!.findViewById<AppCompatEditText>(ViewIds.vYear).background =
        context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
      view!!.findViewById<TextView>(ViewIds.errorDate).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorDate).text = getString(R.string.error_card_2digit_year)
    }

    // Month and year share the errorDate label, so the last failing check wins. With month "1" and
    // year "", the text ends as lbl_field_cant_empty from the year blank check.
    if (view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).text.isNullOrBlank()) {
      isValidInput = false
      view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).background =
        context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
      view!!.findViewById<TextView>(ViewIds.errorDate).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorDate).text = getString(R.string.lbl_field_cant_empty)
    }

    if (view!!.findViewById<AppCompatEditText>(ViewIds.vYear).text.isNullOrBlank()) {
      isValidInput = false
      view!!.findViewById<AppCompatEditText>(ViewIds.vYear).background =
        context?.let {
          getDrawableCompat(
            it,
            R.drawable.bayarind_input_border_error
          )
        }
      view!!.findViewById<TextView>(ViewIds.errorDate).visibility = View.VISIBLE
      view!!.findViewById<TextView>(ViewIds.errorDate).text = getString(R.string.lbl_field_cant_empty)
    }

    // Only a minimum of three characters is checked here. If the field's text is null, the check
    // is skipped.
    view!!.findViewById<AppCompatEditText>(ViewIds.vCvv).text?.let {
      if (it.length < 3) {
        isValidInput = false
        view!!.findViewById<RelativeLayout>(ViewIds.lnyCvv).background =
          context?.let {
            getDrawableCompat(
              it,
              R.drawable.bayarind_input_border_error
            )
          }
        view!!.findViewById<TextView>(ViewIds.errorCvv).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.errorCvv).text =
          getString(R.string.info_invalid_cc_cvv)
      }
    }

    return isValidInput
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The ViewModel is scoped to this fragment, so it lives as long as the fragment does.
    viewModel = of(this).get(AddCardViewModel::class.java)

    view!!.findViewById<Toolbar>(ViewIds.vToolbar)
      .setNavigationOnClickListener { dismiss() }

    // Attached here because the view from onCreateView exists by this point, which makes every
    // view!! below non-null.
    view!!.findViewById<AppCompatEditText>(ViewIds.vNumber).addTextChangedListener(cardNumberWatcher)

    setSingleClickListener(
      view!!.findViewById<View>(ViewIds.vBtnAdd),
      CardSubmitAction(this)
    )

    // Each of these watchers receives the fragment itself.
    view!!.findViewById<AppCompatEditText>(ViewIds.vMonth).addTextChangedListener(YearAdvanceWatcher(this));
    view!!.findViewById<AppCompatEditText>(ViewIds.vYear).addTextChangedListener(YearTextWatcher(this))
    view!!.findViewById<AppCompatEditText>(ViewIds.vName).addTextChangedListener(CardNameWatcher(this))
    view!!.findViewById<AppCompatEditText>(ViewIds.vCvv).addTextChangedListener(CvvTextWatcher(this))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // setStyle has to run in onCreate, before the dialog is created, for the full-screen theme to
    // apply.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val args = arguments
    // When arguments are given, "title" must be present and non-null, or the cast to String
    // throws.
    if (args != null) {
      val isPay = args.getBoolean("isPay")
      val title = args.getString("title") as String
    }

    // Requested before the layout is returned, because the title feature cannot be changed once
    // the dialog's content is set.
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

    return inflater.inflate(R.layout.dialog_add_card, container, false)
  }

  override fun onResume() {
    super.onResume()
    // Set on every resume, so the same listener replaces the previous one.
    dialog?.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Only ACTION_DOWN opens the confirmation, so one back press opens it once. Confirming
        // dismisses this dialog, and cancelling does nothing.
        if (event?.action == KeyEvent.ACTION_DOWN) {
          AlertDialogs.openDialogWithCancel(
            AlertDialogs.AlertType.SUCCESS,
            AlertDialogs.AlertStyle.CONFIRM,
            getStringRes(requireContext(), R.string.lbl_exit_app),
            getStringRes(requireContext(), R.string.info_exit_add_card),
            getStringRes(requireContext(), R.string.lbl_confirm),
            getStringRes(requireContext(), R.string.lbl_cancel),
            childFragmentManager,
            callback = {
              dismiss()
            },
            cancelCallback = {}
          )
        }
        // Both down and up back events are consumed, so back never closes the dialog directly.
        // Other keys fall through to default handling.
        return@setOnKeyListener true
      } else {
        return@setOnKeyListener false
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Runs after super.onStart() has shown the dialog, so the window exists and fills the screen
    // in both directions.
    dialog?.window?.setLayout(
      WindowManager.LayoutParams.MATCH_PARENT,
      WindowManager.LayoutParams.MATCH_PARENT
    )
  }

}
