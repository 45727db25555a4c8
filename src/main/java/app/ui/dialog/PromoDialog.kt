/*
 * Lets the user pick promos for an invoice order in a full-screen dialog, sends the picks to the
 * server, and passes the accepted result back to the caller. The outer list adapter shows one row
 * per promo with a checkbox, and each row holds an inner adapter listing that promo's rewards,
 * with radios to choose a free product. Checkbox and radio callbacks fill selectedPromos. Saving
 * validates that list and turns it into a ReqCheckPromo, then drives loading and result dialogs
 * from the LiveData that the view model returns. Accepted promos are stored in the activity-scoped
 * view model's productData, which the adapters read on bind to restore checks and radios when the
 * dialog reopens.
 */
package app.ui.dialog

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.velrolia.ewallet.R
import app.util.ViewIds
import app.util.getStringRes
import app.net.model.ApiResponse2
import app.network.request.ReqCheckPromo
import app.network.request.SelectedPromoRequest
import app.model.response.CheckPromo
import app.model.response.ConfirmationPromo
import app.model.response.ProductPromo
import app.model.response.ResInvoiceOrder
import app.model.response.PromoResponse
import app.model.response.RewardPromo
import net.velrolia.ewallet.ui.invoice.DetailInvoiceViewModel

class PromoDialog : DialogFragment() {
    /**
     * Comes from the activity scope, so it is the same instance the row holders and reward
     * adapters fetch; productData written here is what they read back.
     */
    lateinit var _vm: DetailInvoiceViewModel
    /**
     * Receives the server's accepted promos, or null when the save produced no request entries; it
     * is set only by show(), not restored from arguments.
     */
    lateinit var callback: (List<CheckPromo>?) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the custom dialog theme before the dialog is created, which is why it is done in
        // onCreate rather than later.
        setStyle(STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_promo, container, false)

    override fun onStart() {
        super.onStart()
        // show the dialog full screen
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    lateinit var resPromo: List<PromoResponse>
    lateinit var resInvoiceOrder: ResInvoiceOrder
    /**
     * The working selection, changed only through the adapter callbacks; every save rebuilds the
     * server request from it.
     */
    var selectedPromos = arrayListOf<PromoResponse>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is resolved here instead of in a field initializer because it needs the
        // host activity.
        _vm = ViewModelProviders.of(requireActivity()).get(DetailInvoiceViewModel::class.java)

        // The data is read back from arguments, so it is available again after the fragment is
        // recreated; the casts are unchecked and rely on show() having put these exact types.
        resPromo = arguments?.getSerializable("resPromo") as List<PromoResponse>
        resInvoiceOrder = arguments?.getSerializable("resInvoiceOrder") as ResInvoiceOrder
        Timber.d("RESPROMO $resPromo")

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            dismiss()
        }

        // With three promos this reads "You have 3 promo can be used".
        requireView().findViewById<AppCompatTextView>(ViewIds.vTitlePromo).text =
            StringBuilder("You have ")
                .append(resPromo.size)
                .append(" promo can be used")
                .toString()

        requireView().findViewById<RecyclerView>(ViewIds.vRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The three lambdas are onAdd, onDelete and onSelectProduct, in that order, and each
            // changes selectedPromos directly.
            adapter = PromoItemAdapter(
                requireActivity(),
                resPromo,
                { selectedPromos.add(it) },
                { selectedPromos.remove(it) },
                {
                    // Removing before adding keeps one entry per promo even when the product is
                    // picked again. For example, choosing a second product on the same promo
                    // leaves the list size unchanged.
                    selectedPromos.remove(it)
                    selectedPromos.add(it)
                }
            )
        }

        requireView().findViewById<AppCompatButton>(ViewIds.vBtnSave).setOnClickListener {
            Timber.d("$selectedPromos")
            // validation() shows its own error dialog, so a false result just ends the click with
            // nothing sent.
            val isPromoIsComplete = validation()

            if (isPromoIsComplete) {
                Timber.d("$selectedPromos")
                val promoRequest = ReqCheckPromo(
                    resInvoiceOrder.merchantId.toString(),
                    resInvoiceOrder.transactionNo
                )
                val selectedPromoRequests = arrayListOf<SelectedPromoRequest>()
                // Each selected promo adds zero, one or more SelectedPromoRequest entries,
                // depending on its reward type and operand.
                selectedPromos.forEach { promo ->
                    Timber.d("data for: $promo\n\n\n")

                    when {
                        // A reward type of 2 is sent as the promo id alone, with no reward item.
                        promo.promoRewardTypeId == 2 -> selectedPromoRequests.add(
                            SelectedPromoRequest(
                                promo.id
                            )
                        )

                        // For reward type 1, operand 1 sends every reward product and operand 0
                        // sends only the product the user picked. Other operand values add
                        // nothing.
                        promo.promoRewardTypeId == 1 ->
                            when (promo.promoRewardOperand) {
                                1 -> {
                                    // A promo with id 7 and products whose rewardItemId is 3 and 4
                                    // adds (7,3) and (7,4).
                                    promo.reward.product?.forEach {
                                        selectedPromoRequests.add(
                                            SelectedPromoRequest(
                                                promo.id,
                                                it.rewardItemId
                                            )
                                        )
                                    }
                                }
                                0 -> {
                                    val newItem = SelectedPromoRequest(
                                        promo.id,
                                        promo.selectedPromoProduct!!.rewardItemId
                                    )
                                    // Skips a pair that is already in the list, so a promo entered
                                    // twice in selectedPromos sends its product only once.
                                    val isDuplicate = selectedPromoRequests.any {
                                        it.promoId == newItem.promoId &&
                                            it.promoRewardItemId == newItem.promoRewardItemId
                                    }

                                    if (!isDuplicate) {
                                        selectedPromoRequests.add(
                                            SelectedPromoRequest(
                                                promo.id,
                                                promo.selectedPromoProduct!!.rewardItemId
                                            )
                                        )
                                    }
                                }
                            }
                    }
                }
                promoRequest.selectedPromo = selectedPromoRequests

                val loadingDialog = LoadingDialog.instance
                // The observer is tied to this fragment's lifecycle, and every status the LiveData
                // emits (loading, success, error) goes to onLoadingResult.
                _vm.checkPromo(promoRequest).observe(this) {
                    onLoadingResult(loadingDialog, it as ApiResponse2<ConfirmationPromo>?)
                }
                // An empty request list reports null to the caller right away; the check call
                // above has already been started.
                if (selectedPromoRequests.size == 0) {
                    callback(null)
                }
            }
        }
    }

    /**
     * Returns false at the first type-1, operand-0 promo that has no chosen product, after showing
     * a dialog naming that promo. Later promos are not checked. An empty selection shows the
     * choose-promo message and also returns false.
     */
    private fun validation(): Boolean {
        var data = true

        if (selectedPromos.size > 0) {
            selectedPromos.forEach {
                if (it.promoRewardTypeId == 1) {
                    if (it.promoRewardOperand == 0) {
                        if (it.selectedPromoProduct == null) {
                            Timber.d("Validasi disini")
                            val title = getString(R.string.lbl_oops)
                            val content = "You must to choose one product on ${it.name} to complete promo selection"
                            val dialog = AppDialog()
                            dialog.callback = {}
                            dialog.arguments = Bundle().apply {
                                putSerializable("category", AppDialog.DialogCategory.INFO)
                                putSerializable("type", AppDialog.DialogType.DEFAULT)
                                putString("title", title)
                                putString("content", content)
                            }
                            dialog.show(childFragmentManager, "AppDialog")
                            // This returns from validation() itself, not just from the forEach
                            // lambda, so the loop stops at the first incomplete promo.
                            return false
                        }
                    }
                }
            }
        } else {
            val title = getString(R.string.lbl_oops)
            val content = getString(R.string.lbl_choose_promo)
            val dialog = AppDialog()
            dialog.callback = {}
            dialog.arguments = Bundle().apply {
                putSerializable("category", AppDialog.DialogCategory.INFO)
                putSerializable("type", AppDialog.DialogType.DEFAULT)
                putString("title", title)
                putString("content", content)
            }
            dialog.show(childFragmentManager, "AppDialog")
            data = false
        }
        return data
    }

    /**
     * LOADING shows the loading dialog, and SUCCESS and ERROR dismiss it first. Show and dismiss
     * are wrapped in try/catch so a dialog in the wrong state does not crash the screen. A null
     * response or any other status does nothing.
     */
    private fun onLoadingResult(loadingDialog: LoadingDialog, response: ApiResponse2<ConfirmationPromo>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {
                }

                // With no failure message, the result is applied at once. Otherwise the message is
                // shown first, and the result is applied only when the user presses the positive
                // button.
                if (response?.data?.failedPromoMessage.isNullOrEmpty()) {
                    applyPromoResult(response!!)
                } else {
                    val desc = when {
                        response != null -> response?.data?.failedPromoMessage
                        else -> null
                    } ?: return

                    val positive = getString(R.string.lbl_oke)
                    val dialog = AppDialog()
                    dialog.callback = {
                        applyPromoResult(response!!)
                    }
                    // Cancelling the info dialog leaves the promo dialog open and the result
                    // unapplied.
                    dialog.cancelCallback = {}
                    dialog.arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.SUCCESS)
                        putSerializable("type", AppDialog.DialogType.CONFIRM)
                        putString("title", "INFORMATION")
                        putString("content", desc)
                        putString("positiveText", positive)
                        // The empty negative text is passed to AppDialog as the label for the
                        // second button.
                        putString("negativeText", "")
                    }
                    dialog.show(childFragmentManager, "AppDialog")
                }
            }
            ApiResponse2.Status2.LOADING -> {
                try {
                    loadingDialog.show(childFragmentManager, "PROMO")
                } catch (e: Exception) {
                }
            }

            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {
                }

                // A response code of "999" is replaced by the generic something-wrong text; any
                // other error shows the server's message, which may be null.
                val message = when {
                    response?.code == "999" -> getString(R.string.lbl_something_wrong)
                    else -> response?.message
                }

                val title = getString(R.string.lbl_oops)
                val positive = getString(R.string.lbl_close)
                val dialog = AppDialog()
                // The error dialog's button only closes it, so the user stays on the promo list
                // and can change the selection.
                dialog.callback = {

                }
                dialog.arguments = Bundle().apply {
                    putSerializable("category", AppDialog.DialogCategory.INFO)
                    putSerializable("type", AppDialog.DialogType.DEFAULT)
                    putString("title", title)
                    putString("content", message)
                    putString("positiveText", positive)
                }
                dialog.show(childFragmentManager, "AppDialog")
            }
            else -> {}
        }
    }

    /**
     * Keeps only the selected promos whose id equals an accepted promoId. The caller gets the
     * server's accepted list, while the view model gets the local PromoResponse objects so that
     * reopening the dialog can restore checkboxes and radios.
     */
    private fun applyPromoResult(response: ApiResponse2<ConfirmationPromo>) {
        val promoReturn = arrayListOf<PromoResponse>()
        promoReturn.clear()

        // A promo is kept when its id equals any non-null acceptedPromo.promoId converted with
        // toInt. If the server accepts promos 5 and 9 out of a local 5, 6 and 9, promoReturn holds
        // 5 and 9.
        selectedPromos.forEach {
            var isAccepted = false
            response.data?.acceptedPromo?.forEach { it2 ->
                if (it2.promoId != null) {
                    if (it.id == it2.promoId.toInt()) {
                        isAccepted = true
                    }
                }
            }
            if (isAccepted) {
                promoReturn.add(it)
            }
        }
        // The callback runs only when the response has data, while the view model and dismiss
        // below always run.
        response.data?.let { callback(it.acceptedPromo) }
        _vm.setProducts(promoReturn)

        dismiss()
    }

    // callback click add/remove item
    class PromoItemAdapter(
        private val fragmentActivity: FragmentActivity,
        private val items: List<PromoResponse>,
        private val onAdd: (PromoResponse) -> Unit,
        private val onDelete: (PromoResponse) -> Unit,
        private val onSelectProduct: (PromoResponse) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder = PromoItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.sub_promo, parent, false), fragmentActivity, onAdd, onDelete,
            onSelectProduct
        )

        override fun getItemCount() = items.size
        /**
         * Each bind rebuilds the row's inner adapter and listeners, so a recycled holder keeps
         * nothing from the promo it showed before.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PromoItemViewHolder).apply {
                val data = items[position]

                titleText.text = data.name
                // Operand-0 promos hide the checkbox. They enter the selection only through a
                // product radio, which calls onSelectProduct.
                if (data.promoRewardOperand == 0) {
                    checkBox.visibility = View.GONE
                } else {
                    checkBox.visibility = View.VISIBLE
                }

                recyclerView.apply {
                    layoutManager = LinearLayoutManager(itemView.context)
                    adapter = PromoRewardAdapter(
                        fragmentActivity,
                        data.reward,
                        data.promoRewardTypeId,
                        data.promoRewardOperand,
                        data.id
                    ) {
                        // Stores the picked product on the shared PromoResponse object itself,
                        // which is what validation() and the request builder read later.
                        data.selectedPromoProduct = it
                        onSelectProduct(data)
                    }
                }

                // The listener is attached before the restore below, so setting isChecked there
                // fires onAdd or onDelete whenever the state actually changes.
                checkBox.setOnCheckedChangeListener { compoundButton, b ->
                    if (b) {
                        Timber.d("vCheckPromo PRODUK vCheckPromo $data")
                        checkBox.isChecked = true
                        onAdd(data)
                    } else {
                        checkBox.isChecked = false
                        onDelete(data)
                    }
                }

                // Checks the box when the view model's saved promos contain this promo's id. A
                // promo accepted earlier therefore comes back checked and is added to
                // selectedPromos through the listener.
                viewModel.productData.value.let {
                    var isAvailable = false
                    it?.forEach { it2 ->
                        if (it2.id == data.id) {
                            isAvailable = true
                        }
                    }
                    checkBox.isChecked = isAvailable
                }
            }
        }

        class PromoItemViewHolder(
            itemView: View,
            val fragmentActivity: FragmentActivity,
            val onAdd: (PromoResponse) -> Unit,
            val onDelete: (PromoResponse) -> Unit,
            selectProductCallback: (PromoResponse) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            val titleText = itemView.findViewById<TextView>(R.id.vTitlePromo)
            val checkBox = itemView.findViewById<CheckBox>(R.id.vCheckPromo)
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.vRecyclerPromo)
            /**
             * Resolves the activity-scoped view model, so it shares productData with the dialog.
             */
            var viewModel: DetailInvoiceViewModel = ViewModelProviders.of(fragmentActivity).get(DetailInvoiceViewModel::class.java)
        }
    }

    class PromoRewardAdapter(
        private val fragmentActivity: FragmentActivity,
        private val reward: RewardPromo,
        private val rewardType: Int,
        private val rewardOperand: Int,
        private val promoId: Int,
        private val onProductSelected: (ProductPromo) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder = PromoRewardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_promo, parent, false), fragmentActivity, rewardOperand
        )

        /**
         * Type 1 shows one row per reward product, with the product list asserted non-null; type 2
         * shows a single discount row; any other type shows no rows.
         */
        override fun getItemCount() = when (rewardType) {
            1 -> reward.product!!.size
            2 -> 1
            else -> 0
        }

        /**
         * Tracks the last checked radio across all rows of this reward list, so a newly checked
         * radio can uncheck the previous one in another row's group.
         */
        var selectedRadio: RadioButton? = null
        var viewModel: DetailInvoiceViewModel = ViewModelProviders.of(fragmentActivity).get(DetailInvoiceViewModel::class.java)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PromoRewardViewHolder).apply {

                when (rewardType) {
                    1 -> {
                        reward.product?.get(position)?.apply {
                            val data = this
                            val callback = onProductSelected

                            // A product named Soap with qty 2 reads "Free Soap 2pcs".
                            titleText.text = StringBuilder("Free ").append(displayProductName).append(' ').append(qty).append("pcs")
                                .toString()
                            // The holder's visibility is the promo's reward operand: 0 shows the
                            // radio so one product can be chosen, 1 hides it because every product
                            // is given.
                            when (visibility) {
                                0 -> radioButton.visibility = View.VISIBLE
                                1 -> radioButton.visibility = View.GONE
                            }

                            // A click on the radio reports this product to the row adapter, which
                            // stores it on the promo and updates selectedPromos.
                            radioButton.setOnClickListener {
                                callback(data)
                            }
                        }

                        // Runs before the group listener is attached, so restoring a checked radio
                        // does not go through the cross-row unchecking logic.
                        restoreSelection(position, this)

                        // When a radio in this row is checked and one was recorded before, this
                        // row's radio is kept checked and the earlier one is unchecked; the new
                        // radio then becomes selectedRadio.
                        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
                            // get selected radio button from radioGroup
                            val radio: RadioButton = radioGroup.findViewById(checkedId)

                            if (selectedRadio != null) {
                                Timber.d("1")

                                if (!radioButton.isChecked) {
                                    Timber.d("2")
                                    radioButton.isChecked = true
                                }

                                selectedRadio?.isChecked = false
                            }

                            Timber.d("3")
                            selectedRadio = radio
                        }
                    }
                    // Type-2 rewards show one discount line with no radio. A discount type of 1
                    // shows a rupiah amount after the label, 2 shows a percentage, and other types
                    // leave the title unset.
                    2 -> {
                        reward.discount?.apply {
                            when (type) {
                                1 -> titleText.text = getStringRes(itemView.context, R.string.lbl_voucher_discount)
                                    .plus(" Rp.")
                                    .plus(value)
                                2 -> titleText.text = getStringRes(itemView.context, R.string.lbl_voucher_discount).plus(" ").plus(value).plus("%")
                            }
                            radioButton.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * Finds the saved promo with this adapter's promoId and compares its selected product's
         * variantId with this row's product. On a match it checks the radio, records it as
         * selectedRadio and reports the product again, so the promo returns to selectedPromos with
         * its choice.
         */
        private fun restoreSelection(position: Int, holder: PromoRewardViewHolder) {
            viewModel.productData.value.let {
                it?.forEach { promo ->
                    if (promo.id == promoId) {
                        promo.selectedPromoProduct?.apply {
                            reward.product?.apply {
                                if (variantId == this[position]?.variantId) {
                                    selectedRadio = holder.radioButton
                                    holder.radioButton.isChecked = true
                                    reward.product?.get(position)?.let { product -> onProductSelected(product) }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The visibility value is the reward operand passed in by the adapter.
         */
        class PromoRewardViewHolder(itemView: View, private val fragmentActivity: FragmentActivity, val visibility: Int) : RecyclerView.ViewHolder(itemView) {
            val titleText = itemView.findViewById<TextView>(R.id.vItem)
            var radioButton = itemView.findViewById<RadioButton>(R.id.vRadio)
            val radioGroup = itemView.findViewById<RadioGroup>(R.id.vRadioGroup)
            /**
             * This view model is the activity-scoped instance but is not read by the binding code,
             * which uses the adapter's own reference.
             */
            val viewModel: DetailInvoiceViewModel = ViewModelProviders.of(fragmentActivity).get(DetailInvoiceViewModel::class.java)
        }
    }

    companion object {
        /**
         * Sets the fields directly and also bundles the same data, which onActivityCreated reads
         * back. The list is copied into an ArrayList so it can be stored with putSerializable.
         */
        fun show(
            fm: FragmentManager,
            resPromo: List<PromoResponse>,
            resInvoiceOrder: ResInvoiceOrder,
            callback: (List<CheckPromo>?) -> Unit
        ) {
            PromoDialog().apply {
                this.resPromo = resPromo
                this.resInvoiceOrder = resInvoiceOrder
                this.callback = callback
                arguments = Bundle().apply {
                    putSerializable("resPromo", ArrayList(resPromo))
                    putSerializable("resInvoiceOrder", resInvoiceOrder)
                }
                show(
                    fm,
                    "PROMO DIALOG"
                )
            }
        }
    }
}
