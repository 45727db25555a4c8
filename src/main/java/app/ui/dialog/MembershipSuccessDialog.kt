/*
 * Shows a non-cancelable success dialog for a membership payment. showDialog keeps the callback
 * and title as fields and puts the payment method, merchant and total in the arguments bundle.
 * onActivityCreated reads these values back, turns the known payment method codes into display
 * labels and fills the views. Pressing OK runs the callback, if one is set, and then dismisses.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.model.types.PaymentMethod
import app.util.formatPrice
import kotlinx.android.synthetic.main.dialog_success_payment_membership.*
import net.velrolia.ewallet.R

class MembershipSuccessDialog : DialogFragment() {
  private var callback: (() -> Unit)? = null
  /**
   * This default is shown only when the instance is not built through showDialog, which always
   * replaces it.
   */
  private var title = "Sekolah"
  private var paymentMethod: String? = ""
  private var merchant: String? =""
  private var total: Double? = 0.0

  
  private fun onOkClicked(view: View) {
    // The callback runs before dismissal. It stays null when the dialog was not built through
    // showDialog.
    callback?.invoke()
    dismiss()
  }
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    paymentMethod = arguments?.getString("paymentMethod")
    merchant = arguments?.getString("merchant")
    // Falls back to 0.0 when the key is absent. total is null only when arguments itself is null.
    total = arguments?.getDouble("total",0.0)

    vSekolah.text = title
    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    // The raw method string is shown first. It is overwritten only when it equals one of the three
    // PaymentMethod values checked below, so any other value, including null, is shown as given.
    vPaymentMethod.text = paymentMethod
    if(paymentMethod==PaymentMethod.WALLET.method)
      vPaymentMethod.text = "Kas Paylane"
    else if(paymentMethod==PaymentMethod.ONE_KLIK.method)
      vPaymentMethod.text = "OneKlik"
    else if(paymentMethod== PaymentMethod.CREDIT_CARD.method)
      vPaymentMethod.text = "Debit/Credit Card"
    txvMerchant.text = merchant
    // For this one merchant, the label of the merchant row is changed to read as a transaction
    // type.
    if(merchant == "BAYARIND SEKOLAH"){
      vTMerchant.text = "Transaction Type"
    }
    // With the safe call, a null total sets null text and leaves the view empty.
    txvTotal.text = total?.formatPrice("Rp")

    // Back presses and outside touches can't close the dialog, so OK is the only way out.
    dialog?.setCancelable(false)

    btnOk.setOnClickListener(::onOkClicked)

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    context
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

    return inflater.inflate(R.layout.dialog_success_payment_membership, container, false)
  }

  override fun onStart() {
    super.onStart()

    dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
  }

  companion object {
    fun showDialog(paymentMethod: String,merchant:String, total:Double, fm: FragmentManager, title:String, callback: () -> Unit) {
      val fragment = MembershipSuccessDialog().apply {
        this.callback = callback
        this.title = title
        arguments = Bundle().apply {
          putString("paymentMethod", paymentMethod)
          putString("merchant", merchant)
          putDouble("total",total)
        }

      }

      fragment.show(fm, "AppDialog")
    }
  }
}
