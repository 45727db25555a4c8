/*
 * Shows a full-screen dialog listing the user's saved addresses, loaded through MapViewModel as
 * LiveData of ApiResponse2. Each status swaps which of the content, error and progress views is
 * visible. On success an AddressAdapter is built whose row callbacks open AddressConfirmDialog or
 * a delete confirmation in the child fragment manager. The add button starts Maps for a result,
 * and a RESULT_OK answer reloads the list by running setupViews again. setupViews needs both the
 * inflated view and the ViewModel, so it is first called from onActivityCreated, after the
 * ViewModel is fetched.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.util.getDrawableCompat
import app.net.model.ApiResponse2
import app.model.response.SavedAddress
import app.ui.map.MapViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.map.Maps

class AddressListDialog : DialogFragment() {

    var addressCallback: ((SavedAddress) -> Unit)? = null
    /**
     * Assigned in onActivityCreated, so any call to setupViews before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MapViewModel
    /**
     * Holds the LiveData of the latest load so that the next setupViews can detach its observer;
     * null until the first load.
     */
    private var addressesData: LiveData<*>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View {
        // Window setup happens here, before the layout is returned, so the dialog has no title bar
        // and shows the R.color.transparant background behind the layout.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparant)
        return inflater.inflate(R.layout.dialog_list_address, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate, before the dialog is built, so the full-screen theme is applied to
        // it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onStart() {
        super.onStart()

        // The window exists by onStart, so it is stretched here to fill the screen in both
        // dimensions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }




    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment rather than to its
        // activity.
        viewModel = ViewModelProviders.of(this).get(MapViewModel::class.java)
        setupViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a Maps.requestCode result with RESULT_OK triggers a reload; a cancelled pick or any
        // other request code leaves the current list as it is.
        when (requestCode) {
            Maps.requestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    setupViews()
                }
            }
        }
    }


    /**
     * Re-running this replaces the toolbar and button listeners and the layout manager instead of
     * adding new ones, so repeated reloads do not stack click handlers.
     */
    fun setupViews() {
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onCloseClick(it) }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        // Each call starts a new load and observes it with this fragment as the lifecycle owner,
        // dropping the observer of the previous load.
        addressesData?.removeObservers(this)
        addressesData = viewModel.loadSavedAddresses().also { data ->
            data.observe(this) {
                onAddressListChanged(it)
            }
        }

        requireView().findViewById<AppCompatButton>(ViewIds.btnAddNew).setOnClickListener { onAddNewClick(it) }
    }

    /**
     * A null response or an unmatched status falls through to the empty else branch, leaving the
     * views unchanged.
     */
    private fun onAddressListChanged(it: ApiResponse2<*>?) {
        when (it?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                requireView().findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.GONE
                requireView().findViewById<BayarindLoading>(ViewIds.progress).visibility = View.GONE
                // On success the data is treated as a List<SavedAddress>; null data gives a null
                // adapter and an empty list. The change callback opens AddressConfirmDialog with
                // an AddressLoader, and the delete callback opens a yes/no alert.
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter =
                    (it?.data as List<SavedAddress>?)?.let { item ->
                        AddressAdapter(
                            item, { listAddress ->
                                AddressConfirmDialog.showAddressDialog(
                                    childFragmentManager,
                                    listAddress,
                                    AddressLoader(this, listAddress)
                                )
                            }, { listAddress ->
                            AlertDialogs.openDialogWithCancel(
                                AlertDialogs.AlertType.SUCCESS,
                                AlertDialogs.AlertStyle.CONFIRM,
                                getString(R.string.lbl_delete_required),
                                getString(R.string.info_delete_address),
                                getString(R.string.lbl_yes),
                                getString(R.string.lbl_no),
                                childFragmentManager,
                                DeleteAddressAction(this, listAddress),
                                NoOpCallback
                            )
                        }
                        )
                    }

            }

            // While loading, only the progress view is visible.
            ApiResponse2.Status2.LOADING -> {
                requireView().findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.GONE
                requireView().findViewById<BayarindLoading>(ViewIds.progress).visibility = View.VISIBLE
            }

            ApiResponse2.Status2.ERROR -> {
                requireView().findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility =
                    View.VISIBLE
                requireView().findViewById<BayarindLoading>(ViewIds.progress).visibility = View.GONE
                // An error whose code is "999" shows the lbl_opps string. Any other code shows the
                // response message, and a null message leaves the TextView empty.
                requireView().findViewById<TextView>(ViewIds.textError).text = when {
                    it?.code == "999" -> getString(R.string.lbl_opps)
                    else -> it?.message
                }
            }

            else -> {

            }
        }
    }

    private fun onAddNewClick(view: View?) {
            // The result comes back to onActivityResult, which matches it by Maps.requestCode.
            Maps.startForResult(this)
    }


    private fun onCloseClick(view: View?) {
        dismiss()
    }


    /**
     * Binds a fixed list of saved addresses to rows. It does not handle clicks itself and passes
     * the tapped SavedAddress to the two callbacks supplied by the dialog.
     */
    class AddressAdapter(
        private val items: List<SavedAddress>,
        private val onItemClick: (SavedAddress) -> Unit,
        private val onDeleteClick: (SavedAddress) -> Unit
    ) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

        /**
         * Caches the row's views once per inflated row. It also records their colours and icon as
         * inflated, before any bind changes them, so that recycled rows can be restored.
         */
        class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val placeName: TextView = itemView.findViewById(R.id.vPlace)
            val recipientsName: TextView = itemView.findViewById(R.id.vRecipients)
            val fullAddressText: TextView = itemView.findViewById(R.id.vFullAddress)
            val postalCodeText: TextView = itemView.findViewById(R.id.vPostalCode)
            val phoneText: TextView = itemView.findViewById(R.id.vPhone)
            val changeButton: Button = itemView.findViewById(R.id.btnChangeAddress)
            val deleteButton: ImageView = itemView.findViewById(R.id.btnDeleteAddress)
            val shippingList: LinearLayout = itemView.findViewById(R.id.vShippingAddressList)
            val iconView: ImageView = itemView.findViewById(R.id.icAddress)
            /**
             * The order here must match the view list zipped against it in onBindViewHolder, or
             * colours are restored onto the wrong fields.
             */
            val defaultTextColors = listOf(placeName, recipientsName, fullAddressText, postalCodeText, phoneText).map { it.textColors }
            val defaultIcon = iconView.drawable
        }

        override fun getItemCount()   = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_list_address, parent, false)
            return AddressViewHolder(view)
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            val item = items[position]

            holder.placeName.text = item.namaAlamat
            holder.recipientsName.text = item.namaPenerima
            holder.fullAddressText.text = item.fullAddress
            holder.postalCodeText.text = item.kodePos
            holder.phoneText.text = item.noTelponPenerima
            // The delete button is hidden in both branches. Text colour and icon are changed when
            // status is true, and restored to the layout defaults otherwise.
            if (!item.status) {
                listOf(holder.placeName, holder.recipientsName, holder.fullAddressText, holder.postalCodeText, holder.phoneText)
                    .zip(holder.defaultTextColors).forEach { (view, colors) -> view.setTextColor(colors) }
                holder.iconView.setImageDrawable(holder.defaultIcon)
                holder.changeButton.visibility = View.VISIBLE
                holder.shippingList.visibility = View.GONE
                holder.deleteButton.visibility = View.GONE
            } else {
                holder.placeName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
                holder.recipientsName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
                holder.fullAddressText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
                holder.postalCodeText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
                holder.phoneText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))

                holder.changeButton.visibility = View.GONE
                holder.shippingList.visibility = View.VISIBLE
                holder.deleteButton.visibility = View.GONE
                holder.iconView.setImageDrawable(holder.itemView.context?.getDrawableCompat(R.drawable.ic_address_main_blue))
            }

            // Listeners are reassigned on every bind and capture the current item, so a recycled
            // row never reports the address it showed before.
            holder.changeButton.setOnClickListener {
                onItemClick(item)
            }

            // The delete callback opens a confirmation dialog. A yes passes the address to
            // DeleteAddressAction, and a no goes to NoOpCallback.
            holder.deleteButton.setOnClickListener {
                onDeleteClick(item)
            }
        }
    }

}
