/*
 * A full-screen dialog lists the promos passed in its arguments and lets the user tick promos and,
 * where needed, pick one reward product, then sends the choice to PaymentViewModel.checkPromo. On
 * success it hands the server's accepted promos and the matching selected promos to the caller
 * through callback, then dismisses. Each change builds the selectedPromos list anew or replaces
 * it, and renderPromoList then rebuilds every row from it, so the views hold no state of their
 * own. The "resPromo" and "resInvoiceOrder" arguments must be set before the dialog is shown, and
 * callback must be set before a check succeeds.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.ReqCheckPromo
import app.network.request.SelectedPromoRequest
import app.model.response.CheckPromo
import app.model.response.ConfirmationPromo
import app.model.response.InvoiceOrder
import app.model.response.ProductPromo
import app.model.response.PromoResponse
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.invoice.payment.PaymentViewModel
import kotlinx.android.synthetic.main.dialog_promo2.*
import net.velrolia.ewallet.R
import timber.log.Timber

class PromoDialog2 : DialogFragment() {

  /**
   * Read from arguments in onActivityCreated; each entry gets one header row in renderPromoList.
   */
  lateinit var resPromo: List<PromoResponse>
  /**
   * Supplies the merchant id and transaction number for the check request.
   */
  lateinit var resInvoiceOrder: InvoiceOrder

  /**
   * Taken from the activity's ViewModelProviders, so it is the same PaymentViewModel instance,
   * with the same liveData, that the host activity and its other fragments get.
   */
  lateinit var _vm: PaymentViewModel
  val viewModel: PaymentViewModel
    get() = _vm
  /**
   * The promos currently ticked. Toggles replace the whole list rather than change it in place,
   * but onProductClicked changes selectedPromoProduct on its elements.
   */
  var selectedPromos: ArrayList<PromoResponse> = ArrayList()
  /**
   * Every show and dismiss of this LoadingDialog.instance object is wrapped in a try block that
   * ignores any exception.
   */
  private val loadingDialog = LoadingDialog.instance
  /**
   * Invoked once from finishWithResult, just before dismiss; it is lateinit, so it must be
   * assigned by then.
   */
  lateinit var callback: (WrapPromo) -> Unit

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.DialogTransition)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.dialog_promo2, container, false)
  }

  override fun onStart() {
    super.onStart()
    // Stretches the dialog window to the full screen each time the fragment starts.
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    _vm = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)

    // A missing argument gives null, and casting null to these non-null types throws, so both keys
    // are required.
    resPromo = arguments?.getSerializable("resPromo") as List<PromoResponse>
    resInvoiceOrder = arguments?.getSerializable("resInvoiceOrder") as InvoiceOrder
    // Starts with no selection; the liveData observer below may replace this list.
    selectedPromos = ArrayList()

    vToolbar.setNavigationOnClickListener(::onCloseClicked)

    vTitlePromo.text = "You have ${resPromo.size} promo can be used"

    Timber.d("liveData" + viewModel.liveData.value)
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    Timber.d(selectedPromos.toString())
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    Timber.d("=======================||||===================")
    // When liveData holds a value, onSelectedPromosChanged takes it as the selection and renders.
    // Only when it has no value yet is the list rendered directly here.
    viewModel.liveData.observe(this, ::onSelectedPromosChanged)
    if (viewModel.liveData.value == null) {
      Timber.d("Get without observe")
      renderPromoList()
    }

    vBtnSave.setOnClickListener(::onSaveClicked)
  }

  private fun onCloseClicked(v: View) {
    dismiss()
  }

  /**
   * Checks the selection, turns it into a ReqCheckPromo and observes the result; any failed check
   * shows an alert and sends nothing.
   */
  private fun onSaveClicked(v: View) {
    Timber.d(selectedPromos.toString())
    var isSelected = false
    // An empty selection shows the choose-promo alert and skips the request.
    if (selectedPromos.size > 0) {
      isSelected = true
      // The first promo that still needs a product choice stops the save
      for (promo in selectedPromos) {
        // A product reward with operand 0 needs one chosen product. For example, a ticked promo of
        // that kind with no radio picked stops the save here.
        if (promo.promoRewardTypeId == 1 && promo.promoRewardOperand == 0 && promo.selectedPromoProduct == null) {
          val alertType = AlertType.INFO
          val style = AlertStyle.DEFAULT
          val btnTitle: String = getString(R.string.lbl_oops)

          val contentText =
              "You must to choose one product on ${promo.name} to complete promo selection"
          val alertDialogs = AlertDialogs()
          alertDialogs.callback = {}
          val bundle = Bundle()
          bundle.putSerializable("category", alertType)
          bundle.putSerializable("type", style)
          bundle.putString("title", btnTitle)
          bundle.putString("content", contentText)
          alertDialogs.arguments = bundle
          alertDialogs.show(childFragmentManager, "AppDialog")

          isSelected = false
          break
        }
      }
    } else {
      val alertType = AlertType.INFO
      val style = AlertStyle.DEFAULT
      val btnTitle: String = getString(R.string.lbl_oops)
      val contentText = getString(R.string.lbl_choose_promo)
      val alertDialogs = AlertDialogs()
      alertDialogs.callback = {}
      val bundle = Bundle()
      bundle.putSerializable("category", alertType)
      bundle.putSerializable("type", style)
      bundle.putString("title", btnTitle)
      bundle.putString("content", contentText)
      alertDialogs.arguments = bundle
      alertDialogs.show(childFragmentManager, "AppDialog")
    }

    if (isSelected) {
      // A null transaction number is sent as an empty string.
      val sMId: String = resInvoiceOrder.merchantId.toString()
      val sMTrxNo: String? = resInvoiceOrder.transactionNo
      val req = ReqCheckPromo(sMId, sMTrxNo.orEmpty())

      val promoRequest: ArrayList<SelectedPromoRequest> = ArrayList()

      // Type 2 gives one entry with only the promo id. Type 1 with operand 0 gives the promo id
      // plus the chosen product's rewardItemId, unless that pair is already there. Operand 1 gives
      // one entry per reward product: promo 7 with products 3 and 4 gives (7,3) and (7,4).
      selectedPromos.forEach {
        if (it.promoRewardTypeId == 2) {
          promoRequest.add(SelectedPromoRequest(it.id))
        } else if (it.promoRewardTypeId === 1) {
          if (it.promoRewardOperand == 0) {
            val sPromo = SelectedPromoRequest(it.id, it.selectedPromoProduct!!.rewardItemId)
            var isSelected = false
            promoRequest.forEach {
              if (it.promoId == sPromo.promoId && it.promoRewardItemId == sPromo.promoRewardItemId) {
                isSelected = true
                // return@forEach ends only this lambda call, so the scan still visits the
                // remaining entries; the flag stays true once set.
                return@forEach
              }
            }
            if (!isSelected) {
              promoRequest.add(SelectedPromoRequest(it.id, it.selectedPromoProduct!!.rewardItemId))
            }
          } else if (it.promoRewardOperand == 1) {
            // With no product list this promo adds nothing, and the outer forEach moves on to the
            // next selected promo.
            val prods: List<ProductPromo> = it.reward.product ?: return@forEach
            prods.forEach { prod ->
              promoRequest.add(SelectedPromoRequest(it.id, prod.rewardItemId))
            }
          }
        }
      }

      req.selectedPromo = promoRequest

      // Handles the LiveData that checkPromo returns, for as long as this fragment's lifecycle
      // allows.
      viewModel.checkPromo(req).observe(this, ::onPromoResponse)
    }

  }

  /**
   * LOADING shows the loader, and SUCCESS and ERROR dismiss it. A null response or any other
   * status does nothing.
   */
  private fun onPromoResponse(apiResponse: ApiResponse2<ConfirmationPromo>?) {
    when (apiResponse?.status) {
      Status2.LOADING -> {
        try {
          loadingDialog.show(childFragmentManager, "PROMO")
        } catch (ignored: Exception) {

        }
      }
      Status2.SUCCESS -> {
        try {
          loadingDialog.dismiss()
        } catch (ignore: Exception) {
        }

        // A non-empty failure message must be confirmed before finishing; the cancel callback does
        // nothing, so the dialog stays open.
        val failMsg: String? = apiResponse?.data?.failedPromoMessage

        if (failMsg != null && failMsg.isNotEmpty()) {
          val alertType = AlertType.SUCCESS
          val style = AlertStyle.CONFIRM
          val btnTitle: String = getString(R.string.lbl_oke)

          val alertDialogs = AlertDialogs()
          alertDialogs.callback = {
            apiResponse?.data?.let { finishWithResult(it) }
          }
          alertDialogs.cancelCallback = {}

          val bundle = Bundle()
          bundle.putSerializable("category", alertType)
          bundle.putSerializable("type", style)
          bundle.putString("title", "INFORMATION")
          bundle.putString("content", failMsg)
          bundle.putString("positiveText", btnTitle)
          bundle.putString("negativeText", "")
          alertDialogs.arguments = bundle
          alertDialogs.show(childFragmentManager, "AppDialog")


        } else {
          // With no failure message the result is returned at once.
          apiResponse?.data?.let {
            finishWithResult(it)
          }
        }

      }
      Status2.ERROR -> {
        try {
          loadingDialog.dismiss()
        } catch (ignore: Exception) {
        }

        // Any code other than "999" shows the server's message instead, and that message must be
        // non-null or the !! throws.
        var msg = getString(R.string.lbl_something_wrong)
        if (apiResponse?.code != "999") {
          msg = apiResponse!!.message!!
        }

        val alertType = AlertType.INFO
        val style = AlertStyle.DEFAULT
        val title: String = getString(R.string.lbl_oops)
        val btnTitle: String = getString(R.string.lbl_close)

        val alertDialogs = AlertDialogs()
        alertDialogs.callback = {}

        val bundle = Bundle()
        bundle.putSerializable("category", alertType)
        bundle.putSerializable("type", style)
        bundle.putString("title", title)
        bundle.putString("content", msg)
        bundle.putString("positiveText", btnTitle)
        alertDialogs.arguments = bundle
        alertDialogs.show(childFragmentManager, "AppDialog")
      }
      else -> {}
    }
  }

  /**
   * Keeps only the selected promos whose id equals an accepted promoId after toInt. For example,
   * selected ids 5 and 8 with accepted promoId 8 give [8].
   */
  private fun finishWithResult(result: ConfirmationPromo) {
    val acceptedselectedPromos: ArrayList<PromoResponse> = ArrayList()
    selectedPromos.forEach { it ->
      var isSelected = false
      // If acceptedPromo is null nothing is kept here, and the !! below throws.
      result.acceptedPromo?.forEach { accepted ->
        if (accepted.promoId != null) {
          if (it.id == accepted.promoId.toInt()) {
            isSelected = true
            // Ends only this call of the inner lambda; the flag has already been set.
            return@forEach
          }
        } else {
          // An accepted entry with a null promoId matches nothing.
          return@forEach
        }

      }

      if (isSelected) {
        acceptedselectedPromos.add(it)
      }
    }

    val wrapPromo: WrapPromo =
        WrapPromo(acceptedPromo = result.acceptedPromo!!, respromo = acceptedselectedPromos)

    callback.invoke(wrapPromo)
    dismiss()

  }

  /**
   * Takes the list emitted by liveData as the selection and redraws.
   */
  private fun onSelectedPromosChanged(it: ArrayList<PromoResponse>) {
    Timber.d("Get observe")
    selectedPromos = it
    renderPromoList()
  }


  /**
   * Searches by id and returns the element held in selectedPromos, not the argument, so its
   * selectedPromoProduct is read. With an empty list the range 0..-1 is empty and the result is
   * null.
   */
  private fun findSelectedPromo(it: PromoResponse): PromoResponse? {

    val len = selectedPromos.size - 1
    for (i in 0..len) {
      if (it.id == selectedPromos[i].id) {
        return selectedPromos[i]
      }
    }
    return null
  }

  /**
   * Clears and rebuilds every row, restoring check and radio states from selectedPromos.
   */
  private fun renderPromoList() {
    lnyPromo.removeAllViews()

    resPromo.forEach {
      // Rows are built only while the fragment is attached, since inflation goes through the
      // activity.
      if (activity != null) {
        // Inflate the layout
        val layoutInflater =
            activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pairView: View = layoutInflater.inflate(R.layout.promo_header_list, lnyPromo, false)
        val vTitlePromo = pairView.findViewById<TextView>(R.id.vTitlePromo)
        val vCheckPromo = pairView.findViewById<CheckBox>(R.id.vCheckPromo)
        val lnyItemPromo = pairView.findViewById<LinearLayout>(R.id.lnyItemPromo)
        // The checked state is set before the listener is attached, so restoring it does not call
        // onPromoToggled.
        vCheckPromo.isChecked = findSelectedPromo(it) != null
        vCheckPromo.setOnCheckedChangeListener { buttonView, isChecked ->
          onPromoToggled(
              it,
              buttonView,
              isChecked
          )
        }
        vTitlePromo.text = it.name
        lnyPromo.addView(pairView)

        lnyItemPromo.removeAllViews()
        activity?.let { activity ->

          if (it.promoRewardTypeId == 1) {
            var lastCheckRb: RadioButton? = null
            it.reward?.product?.forEach { prod ->
              val layoutInflater =
                  activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
              val reward: View = layoutInflater.inflate(R.layout.row_promo, lnyItemPromo, false)

              val vTitleProduct = reward.findViewById<TextView>(R.id.vItem)
              val vRadio = reward.findViewById<RadioButton>(R.id.vRadio)
              val vRadioGroup = reward.findViewById<RadioGroup>(R.id.vRadioGroup)
              // For example, displayProductName "Tea" with qty 2 reads "Free Tea 2pcs".
              vTitleProduct.text = "Free " + prod?.displayProductName + " " + prod?.qty + "pcs"

              // Operand 0 shows a radio so the user picks one product, and operand 1 hides it
              // because every product is sent. Other values leave the radio as inflated.
              when (it.promoRewardOperand) {
                0 -> {
                  vRadio.visibility = View.VISIBLE
                  val currentPromo = findSelectedPromo(it)
                  // The radio is checked when its variantId matches the product chosen on the
                  // selected copy of this promo.
                  if (currentPromo?.selectedPromoProduct != null && prod.variantId == currentPromo.selectedPromoProduct?.variantId) {
                    lastCheckRb = vRadio
                    lastCheckRb!!.isChecked = true
                  }

                  // Each row has its own RadioGroup, so lastCheckRb is shared across the rows of
                  // one promo to uncheck the radio checked before.
                  vRadioGroup.setOnCheckedChangeListener { group, i ->
                    // This will get the radiobutton that has changed in its check state
                    val checkedRadioButton = group.findViewById<RadioButton>(i)
                    if (lastCheckRb != null) {

                      if (!vRadio.isChecked) {
                        vRadio.isChecked = true
                      }
                      lastCheckRb?.isChecked = false

                    }
                    lastCheckRb = checkedRadioButton
                  }

                  // Records the product, which also selects the promo, and redraws.
                  vRadio.setOnClickListener { v -> onProductClicked(v, it, prod) }
                }

                1 -> {
                  vRadio.visibility = View.GONE
                }
              }

              lnyItemPromo.addView(reward)
            }

          } else if (it.promoRewardTypeId == 2) {
            // Discount rewards get a single row without a radio.
            val discount = it.reward.discount

            discount?.also { dr ->
              val layoutInflater =
                  activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
              val reward: View = layoutInflater.inflate(R.layout.row_promo, lnyItemPromo, false)

              val vTitleProduct = reward.findViewById<TextView>(R.id.vItem)
              val vRadio = reward.findViewById<RadioButton>(R.id.vRadio)
              val vRadioGroup = reward.findViewById<RadioGroup>(R.id.vRadioGroup)
              // Type 1 shows an amount with "Rp." and type 2 a percentage; for example, value 10
              // of type 2 ends in "10%". Other types keep the inflated text.
              when (dr.type) {
                1 -> vTitleProduct.text = activity.getString(R.string.lbl_voucher_discount) + " Rp." + dr.value
                2 -> vTitleProduct.text = activity.getString(R.string.lbl_voucher_discount) + " " + dr.value + "%"
              }
              vRadio.visibility = View.GONE

              lnyItemPromo.addView(reward)
            }
          } else Unit
        }

      }
    }
  }

  /**
   * Builds a new list: on check it copies the selection and appends data only if no entry has its
   * id, so nothing is duplicated; on uncheck it copies every entry except those with data's id.
   * The local selectedPromos hides the field, which is reached through this.
   */
  private fun onPromoToggled(data: PromoResponse, buttonView: CompoundButton, isChecked: Boolean) {
    val selectedPromos: ArrayList<PromoResponse>
    if (isChecked) {
      Timber.d("=======================")
      Timber.d("=======================")
      Timber.d("before: ${this.selectedPromos}")
      Timber.d("=======================")
      Timber.d("selectPromo:" + data)

      selectedPromos = ArrayList()
      var exists = false
      this.selectedPromos.forEach {
        selectedPromos.add(it)
        if (it.id == data.id) {
          exists = true
        }
      }

      if (!exists) {
        selectedPromos.add(data)
      }

      this.selectedPromos = selectedPromos
      renderPromoList()

      Timber.d("=======================")
      Timber.d("Selected: $selectedPromos")
      Timber.d("=======================")

      Timber.d("=======================")
      Timber.d("liveData" + viewModel.liveData.value.toString())
      Timber.d("=======================")

    } else {
      Timber.d("=======================")
      Timber.d("before: ${this.selectedPromos}")
      Timber.d("=======================")
      Timber.d("removePromo:" + data)
      selectedPromos = ArrayList()
      this.selectedPromos.forEach {
        if (it.id != data.id) {
          selectedPromos.add(it)
        }
      }

      this.selectedPromos = selectedPromos
      renderPromoList()

      Timber.d("=======================")
      Timber.d("Selected: $selectedPromos")
      Timber.d("=======================")

      Timber.d("=======================")
      Timber.d("liveData" + viewModel.liveData.value.toString())
      Timber.d("=======================")
    }
  }

  /**
   * Sets the product on the promo from resPromo and on the selected entry with the same id. If the
   * promo was not selected, it is appended, so picking a product also ticks its promo.
   */
  private fun onProductClicked(view: View, it: PromoResponse, rwItem: ProductPromo) {
    it.selectedPromoProduct = rwItem

    if (it.selectedPromoProduct != null) {

      val promos = ArrayList<PromoResponse>()
      var isExist = false
      selectedPromos.forEachIndexed { index, promoResponse ->
        if (selectedPromos[index].id == it.id) {
          promoResponse.selectedPromoProduct = it.selectedPromoProduct
          isExist = true
        }
        promos.add(promoResponse)
      }

      if (!isExist) {
        promos.add(it)
      }

      selectedPromos = promos
      renderPromoList()
    }
  }

  /**
   * Pairs the server's accepted promos with the selected promos whose ids match them.
   */
  data class WrapPromo(val acceptedPromo: List<CheckPromo>, val respromo: ArrayList<PromoResponse>)

}
