/*
 * Shows a full-screen confirmation page for a bill inquiry result and, on confirmation, opens a
 * payment dialog for it. show() creates the dialog and copies the inquiry and product fields onto
 * it. onActivityCreated then derives customerId, fee, total, reference and period from
 * resInquiryBpjs and fills the views for the "PBB" or "RESIDENTIAL" type. Tapping the next button
 * makes showPaymentDialog build a ReqPaymentPpob from those derived fields and show a
 * PaymentDialog nested in this one. The fields are only held in memory, so they must be set before
 * the fragment reaches onActivityCreated.
 */
package n.c.a.x.ppob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.confirm_page_fragment.*
import app.core.SessionManager
import app.util.formatPrice
import app.util.getOrDashPlaceholder
import app.network.request.ReqPaymentPpob
import app.model.response.BpjsBill
import app.util.nullToEmpty
import app.ui.dialog.PaymentDialog
import net.velrolia.ewallet.R

class ConfirmPaymentDialog : DialogFragment() {

    /**
     * Set by show() and read in onActivityCreated and showPaymentDialog; it must be assigned
     * before onActivityCreated runs, or that access throws because the property is lateinit.
     */
    lateinit var resInquiryBpjs: BpjsBill

    companion object {

        /**
         * Creates the dialog, sets resInquiryBpjs, productName, productCode, productSubName and
         * productType on it, and shows it with an empty tag.
         */
        fun show(
            fragmentManager: FragmentManager,
            resInquiryBpjs: BpjsBill,
            type: String,
            namaProduk: String,
            kodeProduk: String,
            kodeProduk2 : String = "",
            namaProduk2 : String = "",
            buyType : String = ""){
            val dialog = ConfirmPaymentDialog().apply {
                this.resInquiryBpjs = resInquiryBpjs
                this.productName = namaProduk
                this.productCode = kodeProduk
                this.productSubName = namaProduk2
                this.productType = type
            }
            dialog.show(fragmentManager, "")
        }


    }

    /**
     * Nominal plus admin, computed in onActivityCreated; for example, a nominal of 150000 and an
     * admin of 2500 give a total of 152500 and a fee of 2500.
     */
    var total = 0
    var fee = 0
    /**
     * Stays 0 unless productType is "PBB" or "RESIDENTIAL", and is handed to PaymentDialog as its
     * icon.
     */
    var iconRes = 0
    var customerId = ""
    var reference = ""
    var period = ""
    var productName = ""
    var productCode = ""
    var productSubName = ""
    var productType = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Drops the dialog's title bar; this is requested here, before the inflated layout is
        // returned as the content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.confirm_page_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vToolbar.setNavigationOnClickListener { dismissOnClick(it) }
        customerId = resInquiryBpjs.idpel1
        val amount = resInquiryBpjs.nominal.toInt()
        // admin is converted separately for total and fee, so total - fee in showPaymentDialog
        // gets back the integer nominal.
        total = amount + resInquiryBpjs.admin.toInt()
        fee = resInquiryBpjs.admin.toInt()
        reference = resInquiryBpjs.ref2
        period =  nullToEmpty(resInquiryBpjs.periode)
        // Only these two types fill the views; for any other type the layout keeps its default
        // text and iconRes stays 0.
        if (productType == "PBB") {
            iconRes = R.drawable.ic_pajak
            vRegionPBB.text = productSubName
            vIdPBB.text = resInquiryBpjs.idpel1
            vNamePBB.text = resInquiryBpjs.nama_PELANGGAN
            vAddressPBB.text = resInquiryBpjs.alamat
            vPeriodePBB.text = period
            vAmountPBB.text = resInquiryBpjs.nominal.toDouble().formatPrice("Rp")
            vFeePBB.text = fee.toDouble().formatPrice("Rp")
            vTotalPBB.text = total.toDouble().formatPrice("Rp")
        } else if (productType == "RESIDENTIAL") {
            iconRes = R.drawable.ic_property
            // The residential layout hides the tax-city row, relabels the ID and period captions,
            // and shows a dash placeholder for a missing name, address or period instead of an
            // empty field.
            taxCity.visibility = View.GONE
            vCustomerID.text = getString(R.string.lbl_customer_number)
            txvPeriode.text = "Periode"
            vTitlePpob.text = productSubName
            vIdPBB.text = resInquiryBpjs.idpel1
            vNamePBB.text = getOrDashPlaceholder(resInquiryBpjs.nama_PELANGGAN, requireContext())
            vAddressPBB.text = getOrDashPlaceholder(resInquiryBpjs.alamat, requireContext())
            vPeriodePBB.text = getOrDashPlaceholder(resInquiryBpjs.periode, requireContext())
            vAmountPBB.text = resInquiryBpjs.nominal.toDouble().formatPrice("Rp")
            vFeePBB.text = fee.toDouble().formatPrice("Rp")
            vTotalPBB.text = total.toDouble().formatPrice("Rp")
        }
        btnNext.setOnClickListener {
            showPaymentDialog(it)
        }
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    /**
     * Uses childFragmentManager so the payment dialog is owned by this dialog rather than by the
     * hosting activity.
     */
    private fun showPaymentDialog(view: View) {
        val fragmentPin = childFragmentManager
        val request = ReqPaymentPpob(
            "",
            0,
            "",
            "",
            customerId,
            productCode,
            productName,
            (total - fee).toDouble(),
            total.toDouble(),
            fee.toDouble(),
            reference,
            productType,
            period,
            SessionManager.instance.getNoHp(),
            "",
            namaProduk2 = productSubName
        )

        val reqDialog = PaymentDialog().apply {
            reqPaymentPpob = request
            icon = iconRes
            // A null customer name becomes an empty string before it reaches PaymentDialog.
            customerName = nullToEmpty(resInquiryBpjs.nama_PELANGGAN)
            favoriteOn = true
            errorCallback = null
        }
        reqDialog.show(fragmentPin, "PAYMENTDIALOG")
    }

    override fun onStart() {
        super.onStart()
        // The window layout is set in onStart, once the dialog's window exists, to stretch it over
        // the whole screen.
        dialog?.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

}
